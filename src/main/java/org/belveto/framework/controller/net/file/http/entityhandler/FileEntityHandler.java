/*
 * Copies an HTTP entity's body into a file and reports progress through EntityCallBack after each
 * chunk and once at the end. It can append to an existing file to resume a download. A stop flag
 * set through setStop is checked before the streams open, before reading and on every loop pass,
 * so another caller can end the copy early.
 */
package org.belveto.framework.controller.net.file.http.entityhandler;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class FileEntityHandler {

	/**
	 * Nothing here resets it, so once it is true every later download returns at its first check.
	 */
	private boolean mStop = false;
	/**
	 * 处理HTTP Entity，通过Entity对象获取数据流，将数据流的内容下载到指定文件，并做下载进度回调
	 * @param entity 需要下载的实体
	 * @param back  回调接口
	 * @param filePath 文件保存的路径
	 * @param breakPoint 是否在已有文件末尾续写
	 * @return 下载完成的文件对象，路径为空时返回null
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	public Object handleEntity(HttpEntity entity,EntityCallBack back,String filePath,boolean breakPoint) throws IllegalStateException, IOException{
		File file = null;
		if(!TextUtils.isEmpty(filePath) && filePath.trim().length() != 0){
			file = new File(filePath);
			if(!file.exists()){
				file.createNewFile();
			}
			if(mStop){
				return file;
			}
		}else{
			return file;
		}
		long currentStreamSize = 0;
		FileOutputStream out = null;
		if(breakPoint){
			// Resuming counts the bytes already on disk, so totalSize becomes existing plus
			// remaining: 300 bytes on disk and a content length of 700 give 1000, and progress
			// starts at 300.
			currentStreamSize = file.length();
			out = new FileOutputStream(filePath, true);
		}else{
			out = new FileOutputStream(filePath);
		}
		if(mStop){
			out.close();
			return file;
		}
		InputStream in = null;
		try {
		in = entity.getContent();
		long totalSize = entity.getContentLength() + currentStreamSize;
	    // When the sum does not exceed what is on disk, for example a content length of -1 with an
	    // empty file, nothing is read and no callback fires.
	    if(currentStreamSize < totalSize){
	    	if(mStop){
	    		out.close();
	    		return file;
	    	}
	    	byte[] buffer = new byte[1024];
	    	int len = -1;
	    	// back must be non-null here; the loop ends on a stop request, on reaching totalSize,
	    	// or when read returns no more bytes.
	    	while(!mStop && currentStreamSize < totalSize && (len = in.read(buffer, 0, 1024)) > 0){
	    		out.write(buffer, 0, len);
	    		currentStreamSize += len;
	    		back.callBack(totalSize, currentStreamSize, false);
	    	}
	    	back.callBack(totalSize, currentStreamSize, true);
	    	// A stop before totalSize is reached becomes an IOException after the final callback,
	    	// so callers can tell a partial file from a finished one.
	    	if(mStop && currentStreamSize < totalSize){
	    		out.close();
	    		throw new IOException("user stop download thread");
	    	}
	    }
	    out.close();
		return file;
		} finally {
			// The nested finally closes the output stream even if closing the input throws.
			try {
				if(in != null){
					in.close();
				}
			} finally {
				out.close();
			}
		}
	}
	
	
	/**
	 * 
	 * 是否已停止传输过程中的写操作
	 * 
	 */
	public boolean isStop() {
		return mStop;
	}

	public void setStop(boolean mStop) {
		this.mStop = mStop;
	}

}
