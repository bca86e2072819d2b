/*
 * Unpacks messages posted to an Android Handler and passes each one, chosen by its what code, to
 * one of six callback methods. The callbacks do nothing here, so a subclass overrides only the
 * events it needs. Every payload arrives in msg.obj as an Object array, and its elements are cast
 * to the callback's argument types. Codes outside 1 to 6 fall through the switch and are ignored.
 */
package com.melsavia.android_melsavia_ble.connection;

import android.os.Handler;
import android.os.Message;

import com.melsavia.android_melsavia_ble.config.AppConfig;
import com.melsavia.android_melsavia_ble.util.BleLog;
import com.melsavia.android_melsavia_ble.util.HexUtils;
import com.melsavia.android_melsavia_ble.model.DateUtil;
import com.melsavia.android_melsavia_ble.model.WristBand;

public class BandMessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 6:
			onProgress((Integer)((Object[])msg.obj)[0]);
			break;
		case 2:
			onStart();
			break;
		case 4:
			Object [] objDatas = (Object[]) msg.obj;
			byte type;
			byte[] datas;
            try{
            	type = (Byte) objDatas[0];
            	// The data may arrive as a byte array or as an Integer; any other type leaves
            	// datas null, and onData still receives that null.
            	datas = objDatas[1] instanceof byte[] ? (byte[])objDatas[1] : null;
            	// An Integer is narrowed to a one-byte array that keeps only its low eight bits,
            	// so 300 becomes {44}.
            	if(objDatas[1] instanceof Integer){
            		datas = new byte[]{((Integer)objDatas[1]).byteValue()};
            	}
            }catch(Exception ex){
            	// A failed cast, such as a first element that is not a Byte, ends up here. Stack
            	// frames are logged only when AppConfig enables logging.
            	if(AppConfig.config.enabled){
            		try {
						BleLog.writeLog(objDatas[0]+"Thread:"+Thread.currentThread().getName(), "error.txt", "Melsavia/");
						for(StackTraceElement element : ex.getStackTrace()){
							HexUtils.writeBytes("BLE/", new DateUtil().getDate()+"error.txt", HexUtils.toBytes("\n"+element.toString()));
							BleLog.writeLog(element.toString(), "error.txt", "Melsavia/");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	// The message is dropped without calling onData, because type and datas were never
            	// assigned.
            	break;
            }
			onData(type, datas);
			break;
		case 1:
			Object[] objsband = (Object[]) msg.obj;
			onWristBand((WristBand) objsband[0]);
			break;
		case 3:
			Object[] objFlag = (Object[]) msg.obj;
			onFlag((Boolean) objFlag[0]);
			break;
		case 5:
			Object [] args = (Object[]) msg.obj;
			int arg1 = (Integer) args[0];
			int arg2 = (Integer) args[1];
			onValues(arg1, arg2);
			break;
		}
	}

	public void onProgress(int progress){}
	public void onStart(){}
	public void onValues(int arg1, int arg2){}
	public void onData(int type, byte[] dataPackage){}
	public void onWristBand(WristBand wristband){};
	public void onFlag(boolean fl){}
	
	private final String logPrefix = "Melsavia/";
	private final String errorFileName = "error.txt";
	private final String writeFileName = "write.txt";
	private final String notifyFileName = "notify.txt";
	private final String bleFileName = "ble.txt";
}
