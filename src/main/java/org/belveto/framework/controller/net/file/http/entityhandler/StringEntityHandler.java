/*
 * Reads an HTTP entity fully into memory and decodes it with the given charset, reporting progress
 * to an optional callback; a null entity yields null.
 */
package org.belveto.framework.controller.net.file.http.entityhandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class StringEntityHandler {

	public Object handleEntity(HttpEntity entity,EntityCallBack back,String charSet) throws IllegalStateException, IOException{
		String entityString = null;
		if(entity != null){
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Apache HttpEntity reports a negative length when the size is unknown, so the
			// callback may get a negative total while currentSize grows.
			long totalSize = entity.getContentLength();
			InputStream is = entity.getContent();
			long currentSize = 0;
			int rcByte;  
			while((rcByte = is.read(buffer)) != -1){
				currentSize += rcByte;
				os.write(buffer, 0, rcByte);
				if(null != back){
					back.callBack(totalSize, currentSize,false);
				}
			}
			if(null != back){
				back.callBack(totalSize, currentSize,true);
			}
			byte[] data = os.toByteArray();
			os.close();
			is.close();
			entityString = new String(data, charSet);  
		}  
		return entityString;
	}
}
