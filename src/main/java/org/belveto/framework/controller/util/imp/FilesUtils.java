/*
 * Static java.io helpers to check, create, copy, move, delete, read and write whole files.
 * createNewFile is the shared way to make a target: it removes any existing file and creates
 * missing parent directories. copyFile, cutFile, the read methods and writeToFile call it when
 * their target is absent. Most failures are logged through Logs and swallowed, giving null, false
 * or an empty result. copyFile and cutFile instead throw when the source is missing or the target
 * cannot be created.
 */
package org.belveto.framework.controller.util.imp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.belveto.framework.controller.util.imp.log.LogConfig;
import org.belveto.framework.controller.util.imp.log.Logs;

/**
 * 类描述：文件操作类
 *
 */
public class FilesUtils {
	
	/**
	 * 判断文件是否存在
	 * @Title: checkFileExist
	 * @param@param file
	 * @param@return
	 * @return boolean
	 * @throws
	 */
	public static boolean checkFileExist(File file){
		boolean isExist = false;
		if (file != null && file.exists()) {
			isExist = true;
		}
		return isExist;
	}
	
	/**
	 * 判断文件是否存在
	 * @Title: checkFileExist
	 * @param@param filePath
	 * @param@return
	 * @return boolean
	 * @throws
	 */
	public static boolean checkFileExist(String filePath){
		// A null path makes the File constructor throw; that exception is logged and false is
		// returned.
		try {
			File f = new File(filePath);
			return checkFileExist(f);
		} catch (Exception e) {
			Logs.logE(e);
		}
		return false;
	}
	
	/**
	 * 复制文件
	 * @Title: copyFile
	 * @param@param sourcePath
	 * @param@param targetPath
	 * @return void
	 * @throws
	 */
	public static void copyFile(String sourcePath, String targetPath) throws Exception{
		File file = new File(sourcePath);
		if (!checkFileExist(file)) {
			throw new Exception("Source file not found!");
		}
		
		// createNewFile deletes any existing target first, so the copy always starts from an empty
		// file.
		if (createNewFile(targetPath) == null) {
			throw new Exception("Failed to create object files");
		}
		
		FileOutputStream outStream = new FileOutputStream(targetPath);
		FileInputStream inStream = new FileInputStream(file);
		int data;
		while((data = inStream.read()) != -1) {
			outStream.write(data);
		}
		outStream.flush();
		inStream.close();
		outStream.close();
	}
	
	/**
	 * 创建文件
	 * @Title: createNewFile
	 * @param@param filePath
	 * @param@return
	 * @return File
	 * @throws
	 */
	public static File createNewFile(String filePath){
		File f = null;
		try {
			f = new File(filePath);
			// An existing file is removed so that the createNewFile call below makes a fresh empty
			// file.
			if (checkFileExist(f)) {
				try {
					f.delete();
				} catch (Exception e) {
					if(LogConfig.Debug){
						Logs.logE(e);
    				}
				}
			}
			
			try {
				// Missing parent directories are made so that creating a file at a nested path
				// does not fail.
				File parent = f.getParentFile();
				if (null != parent && !checkFileExist(parent)) {
					parent.mkdirs();
				}
			} catch (Exception e) {
				Logs.logE(e);
			}
			
			f.createNewFile();
		} catch (Exception e) {
			Logs.logE(e);
			// Any failure, including a null path, gives null, which copyFile and cutFile treat as
			// an error.
			f = null;
		}
		return f;
	}
	
	
	/**
	 * 剪切文件
	 * @Title: cutFile
	 * @param@param sourcePath
	 * @param@param targetPath
	 * @return void
	 * @throws
	 */
	public static void cutFile(String sourcePath, String targetPath) throws Exception{
		File file = new File(sourcePath);
		if (!checkFileExist(file)) {
			throw new Exception("Source file not found!");
		}
		
		if (createNewFile(targetPath) == null) {
			throw new Exception("Failed to create object files");
		}
		
		FileOutputStream outStream = new FileOutputStream(targetPath);
		FileInputStream inStream = new FileInputStream(file);
		int data;
		while((data = inStream.read()) != -1) {
			outStream.write(data);
		}
		outStream.flush();
		inStream.close();
		outStream.close();
		// The source is deleted only after the copy loop has finished and both streams are closed,
		// so a copy that throws leaves the source in place.
		file.delete();
	}
	
	/**
	 * 删除文件
	 * @Title: deleteFile
	 * @param@param sourcePath
	 * @return void
	 * @throws
	 */
	public static void deleteFile(String sourcePath){
		File file = new File(sourcePath);
		if (checkFileExist(file)) {
			file.delete();
		}
	}
	
	/**
	 * 禁止当前文件夹的文件显示在相册中
	 * 在当前文件夹下建立.nomedia就可以让android系统禁止在图库上扫描该目录下的图片和视频
	 * @Title: forbidMediaScan
	 * @param@param dir void
	 * @throws
	 */
	public static void forbidMediaScan(String dir){
		if(dir == null){
			return;
		}
		File file = new File(dir);
		try {
			if(file.exists() && file.isDirectory()){
				String fileName = file.getAbsolutePath() + File.separator + ".nomedia";
				File f = new File(fileName);
				if(!f.exists()){
					f.mkdirs();
				}
			} else if(!file.exists()){
				// A missing directory is created first, then the method calls itself once, and
				// that call takes the first branch to add .nomedia.
				file.mkdirs();
				forbidMediaScan(file.getAbsolutePath());
			}
		} catch (Exception e) {
			Logs.logE(e);
		}
	}
	
	/**
	 * 功能描述：把文件中读取数据
	 * 
	 * @param filepath
	 * @return
	 */
	public static byte[] readBytesFromFile(String filepath) {
		File file = new File(filepath);
		// A missing file is created empty first, so a new path reads as an empty array.
		if (!checkFileExist(file))
			file = createNewFile(filepath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] tempBuff = null;

		try {
			FileInputStream fis = new FileInputStream(file);
			int data;
			while ((data = fis.read()) != -1) {
				baos.write(data);
			}
			tempBuff = baos.toByteArray();
			fis.close();
			baos.close();
		} catch (Exception e) {
			Logs.logE(e);
		}
		return tempBuff;
	}
	
	/**
	 * 功能描述：文件中读取数据
	 * 
	 * @param filepath
	 * @return
	 */
	public static String readStringFromFile(String filepath) {
		File file = new File(filepath);
		if (!checkFileExist(file))
			file = createNewFile(filepath);
		// Lines are joined without their line separators, so a file holding "a\nb" comes back as
		// "ab".
		StringBuffer buffer = new StringBuffer();
		BufferedReader bin = null;
		try {
			bin = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String s = bin.readLine();
			while (s != null) {
				buffer.append(s);
				s = bin.readLine();
			}
			bin.close();
		} catch (Exception e) {
			Logs.logE(e);
		}
		return buffer.toString();
	}

	/**
	 * 功能描述：把数据写入文件
	 * 
	 * @param contentStr
	 * @param filepath 
	 * void
	 */
	public static void writeToFile(String contentStr, String filepath) {
		if (contentStr != null) {
			writeToFile(contentStr.getBytes(), filepath);
		}
	}

	/**
	 * 功能描述：把数据写入文件
	 * 
	 * @param contentBuff
	 * @param filepath 
	 * void
	 */
	public static void writeToFile(byte[] contentBuff, String filepath) {
		File file = new File(filepath);
		// The stream is opened without append, so the file's contents are replaced by contentBuff;
		// with a null buffer, a path that was missing still ends up as a new empty file.
		if (!checkFileExist(file))
			file = createNewFile(filepath);
		if (contentBuff != null) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(contentBuff);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				Logs.logE(e);
			}
		}
	}
}
