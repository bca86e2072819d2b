/*
 * Per-request options for ImageIntentHelper: save format, confirm and restart flags, crop size and
 * compression bounds, plus the request and result codes it uses. Instances come only from
 * initImgCfg, which gives JPEG, no crop, a 640x640 crop size and no compression. They are adjusted
 * through setters that return this for chaining, and the helper writes the current request code
 * into them.
 */
package org.belveto.framework.controller.util.imp.imgGet;

public class ImgConfig {
	/**
	 * Request code shared by the crop action and the confirmation screen.
	 */
	public static final int CONFIM_CODE=3003;
	
	/**
	 * 确认界面可以传递此结果码取消并返回导入
	 */
	public static final int CANCEL_CODE=4004;
	
	public static final int REQUEST_SELECT_PHOTO=2002;
	
	public static final int REQUEST_TAKEPHOTO=1001;
	
	private static final int DEFAULT_WIDTH = 640;
	
	/**
	 * Marks a max dimension as unset. backData rescales only when neither bound has this value.
	 */
	public static final int DEFAULT_NULL=-100;
	
	/**
	 * Written by the helper when a request starts and read back in onActivityResult to tell
	 * gallery requests from camera requests.
	 */
	public int mCurrentRequestCode;
	
	private int pipIndex;
	
	private FromatType saveFormatType;
    private boolean needConfim;
    private boolean needRestart;

    private boolean IsCrop;
    private int cropWidth;
    private int cropHeight;
    
    private boolean isCompress;
    private int mMaxWidth;
    private int mMaxHeight;
    private int inSampleSize;
    
    private ImgConfig() {
    	saveFormatType=FromatType.JPEG;
    	needConfim=false;
    	needRestart=false;
    	
    	IsCrop=false;
    	cropWidth=DEFAULT_WIDTH;
    	cropHeight=DEFAULT_WIDTH;
    	
    	isCompress=false;
    	mMaxWidth=DEFAULT_NULL;
    	mMaxHeight=DEFAULT_NULL;
    	inSampleSize=1;
    }
    
    public static ImgConfig initImgCfg() {
    	return loadDefaultCfg();
    }
    private static ImgConfig loadDefaultCfg() {
    	ImgConfig cfg=new ImgConfig();
    	cfg.IsCrop=false;
    	cfg.cropWidth=DEFAULT_WIDTH;
    	cfg.cropHeight=DEFAULT_WIDTH;
    	return cfg;
    }
    
    //**********************public********************************
    public ImgConfig IsCrop(boolean isCrop) {
    	IsCrop=isCrop;
    	return this;
    }
    
	public int getCropHeight() {
    	return cropHeight;
    }
    
	public int getCropWidth() {
		return cropWidth;
	}
	
	public int getCurrentRequestCode() {
		return mCurrentRequestCode;
	}

	public int getInSampleSize() {
		return inSampleSize;
	}
	
	public int getMaxHeight() {
		return mMaxHeight;
	}
	
	public int getMaxWidth() {
		return mMaxWidth;
	}
	
	public int getPipIndex() {
		return pipIndex;
	}
	
	public FromatType getSaveFormatType() {
		return saveFormatType;
	}
	
	public boolean isCompress() {
		return isCompress;
	}
	
	public boolean isIsCrop() {
		return IsCrop;
	}
	
	public boolean isNeedConfim() {
		return needConfim;
	}
	
	public boolean isNeedRestart() {
		return needRestart;
	}
	
	public ImgConfig setCompress(boolean isCompress) {
		this.isCompress = isCompress;
		return this;
	}
	
	public ImgConfig setCropSize(int cropWidth,int cropHeight) {
		this.cropWidth = cropWidth;
		this.cropHeight=cropHeight;
		return this;
	}
	public void setCurrentRequestCode(int mCurrentRequestCode) {
		this.mCurrentRequestCode = mCurrentRequestCode;
	}
	/**
	 * Values below 1 become 1, and compression is switched on, so setInSampleSize(0) gives a
	 * sample size of 1 with compression enabled.
	 */
	public ImgConfig setInSampleSize(int inSampleSize) {
		if(inSampleSize<1) {
			inSampleSize=1;
		}
		setCompress(true);
		this.inSampleSize = inSampleSize;
		return this;
	}
	
	/**
	 * Values below 1 fall back to 640, so once set a bound never returns to DEFAULT_NULL.
	 * Compression is also switched on.
	 */
	public ImgConfig setMaxHeight(int mMaxHeight) {
		this.mMaxHeight = mMaxHeight;
		if(this.mMaxHeight<1) {
			this.mMaxHeight=DEFAULT_WIDTH;
		}
		setCompress(true);
		return this;
		
	}
	
	/**
	 * Values below 1 fall back to 640 and compression is switched on; a height must also be set
	 * before backData rescales.
	 */
	public ImgConfig setMaxWidth(int mMaxWidth) {
		this.mMaxWidth = mMaxWidth;
		if(this.mMaxWidth<1) {
			this.mMaxWidth=DEFAULT_WIDTH;
		}
		setCompress(true);
		return this;
		
	}
	
	public ImgConfig setNeedConfim(boolean needConfim) {
		this.needConfim = needConfim;
		return this;
	}
	
	public ImgConfig setNeedRestart(boolean needRestart) {
		this.needRestart = needRestart;
		return this;
	}
	
	public ImgConfig setPipIndex(int pipIndex) {
		this.pipIndex = pipIndex;
		return this;
	}
	public ImgConfig setSaveFormatType(FromatType saveFormatType) {
		this.saveFormatType = saveFormatType;
		return this;
	}
	
	
	
	
}
