/*
 * Has two roles. Instances time a request and count the bytes the app's uid receives, then append
 * a tab-separated line to a log file in the disk cache: the constructor records the start,
 * reTimeLog adds each interval, and overRe finishes the line and writes it. Static methods build
 * DES-encrypted, Base64-encoded POST parameters and decrypt or gunzip responses. filterPost splits
 * the URL with getUrl, flattens the parameters with dealpost, encrypts both through encryptByte,
 * and wraps them with getOverPost or getOverPost2.
 */
package org.belveto.framework.controller.util.imp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述：对数据进行DES加密
 *
 */
public class HttpDES {

	private Context context;
	private int uid;
	public String str = "";
	public static String DES_KEYS_VALUE = "DES_KEY_";
	public static String DES_ENCODE_VALUE = "ENCODE_KEY_VALUE";
	/**
	 * timestr holds four timestamps indexed by timeIndex; the constructor fills slot 0 and each
	 * reTimeLog call fills the next, so at most three reTimeLog calls fit.
	 */
	private long[] timestr = new long[4];
	private long[] rxBytes = new long[4];
	private int timeIndex = 0;
	public class LogFile {
		
	}

	/**
	 * @param context
	 */
	@SuppressLint("NewApi")
	public HttpDES(Context context) {
		this.context = context;
		try {
			// If the package lookup fails, uid keeps its default of 0 and traffic is read for that
			// uid.
			uid = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), 1).uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		timestr[timeIndex] = System.currentTimeMillis();
		timeIndex++;
		rxBytes[0] = TrafficStats.getUidRxBytes(uid);
		str = context.getClass().toString() + "\t"
				+ TimeUtils.getFormatTime(timestr[0] + "") + "\t" + rxBytes[0];
	}

	public void reTimeLog() {
		timestr[timeIndex] = System.currentTimeMillis();
		// Appends the interval since the previous timestamp in seconds; for example, stamps of
		// 1000 and 3500 ms add 2.5.
		str += "\t"
				+ (timestr[timeIndex] - timestr[timeIndex - 1]) * 1.0 / 1000;
		timeIndex++;
	}

	/**
	 * @param suffix
	 */
	@SuppressLint("NewApi")
	public void overRe(String suffix) {
		rxBytes[1] = TrafficStats.getUidRxBytes(uid);
		// Bytes received since construction, in kilobytes (2048 bytes become 2.0), followed by the
		// caller's suffix.
		str += "\t" + (rxBytes[1] - rxBytes[0]) * 1.0 / 1024 + suffix;
		writeFile(str + "\n");
	}

	// 将输出的流量追加保存到本地文件（log文件夹）
	public void writeFile(String text) {
		FileOutputStream fos = null;
		try {
			String filename = BitmapUtils.getDiskCacheDir(context, "log")
					.getAbsolutePath()
					+ File.separator
					+ "log_sample.txt";
			File f = new File(filename);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			// Opened in append mode so that each overRe call adds a line and does not replace the
			// file.
			fos = new FileOutputStream(f, true);
			fos.write(text.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 组装加密后的post参数
	 */
	public static Map<String,String> getOverPost2(String q,String p,String encode) {
		HashMap<String,String> itemList = new HashMap<String,String>();
		itemList.put("g",q);
		itemList.put("p",p);
		// Only the exact value base64 adds the encode entry; any other value, null included,
		// leaves only g and p.
		if(encode!=null && "base64".equals(encode)){
			itemList.put("encode","base64");
		}
		return itemList;
	}

	public static List<NameValuePair> getOverPost(String q,String p,String encode) {
		List<NameValuePair> itemList = new ArrayList<NameValuePair>();
		itemList.add(new BasicNameValuePair("g",q));
		itemList.add(new BasicNameValuePair("p",p));
		if(encode!=null && "base64".equals(encode)){
			itemList.add(new BasicNameValuePair("encode","base64"));
		}
		return itemList;
	}

	/**
	 * @param filterpost
	 * @return 返回请求的url地址
	 */
	public static String[] getUrl(String filterpost) {
		if (filterpost == null || "".equals(filterpost))
			return null;
		// Returns null unless the URL has both ? and /. Element 0 is the query from the ? onward,
		// and element 1 is everything before the last slash; for example "a/b/c.php?x=1" gives
		// "?x=1" and "a/b".
		int quesPos = filterpost.indexOf("?");
		if (quesPos == -1)
			return null;
		int slashPos = filterpost.lastIndexOf("/");
		if (slashPos == -1)
			return null;
		String[] returnStrs = new String[2];
		returnStrs[0] = filterpost.substring(quesPos,filterpost.length());
		returnStrs[1] = filterpost.substring(0, slashPos);
		return returnStrs;
	}

	/**
	 * @param mapParam
	 * @param url
	 * @return 返回解释后的url和加密后的post列表
	 */
	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	public static HashMap<String,Object> filterPost(Map<String,String> mapParam,String url){
		HashMap<String,Object> returnMapData = new HashMap<String,Object>();
		String[] urls = getUrl(url);
		// The query and the flattened parameters are each encrypted, Base64-encoded and
		// URL-encoded, then sent as g and p to index_des.php in the original script's directory.
		String returnData = dealpost(mapParam);
		String databyte = new String(Base64.encode(encryptByte(urls[0]),Base64.DEFAULT));
		String valueData = new String(Base64.encode(encryptByte(returnData),Base64.DEFAULT));
		Map<String,String> returnPost = getOverPost2(URLEncoder.encode(databyte),URLEncoder.encode(valueData),"base64");
		returnMapData.put("path",urls[1]+"/index_des.php");
		returnMapData.put("param",returnPost);
		return returnMapData;
	}

	/**
	 * @param list
	 * @param url
	 * @return 返回解释后的url和加密后的post列表
	 * @throws UnsupportedEncodingException 
	 */
	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	public static Map<String,Object> filterPost(List<NameValuePair> list,String url) throws UnsupportedEncodingException{
		Map<String,Object> returnMapData = new HashMap<String,Object>();
		// Same flow as the map version, but it keeps the list's parameter order and URL-encodes
		// with UTF-8.
		String[] urls = getUrl(url);
		String returnData = dealpost(list);
		String databyte = new String(Base64.encode(encryptByte(urls[0]),Base64.DEFAULT));
		String valueData = new String(Base64.encode(encryptByte(returnData),Base64.DEFAULT));
		List<NameValuePair> returnPost = getOverPost(URLEncoder.encode(databyte,"UTF-8"),URLEncoder.encode(valueData,"UTF-8"),"base64");
		returnMapData.put("path",urls[1]+"/index_des.php");
		returnMapData.put("param",returnPost);
		return returnMapData;
	}

	/**
	 * @param list
	 * @return post列表对应的加密内容
	 */
	public static String dealpost(List<NameValuePair> list) {
		// Each pair gets a leading &, so [(a,1),(b,2)] gives "&a=1&b=2"; names and values are not
		// URL-encoded here.
		String getURL = "";
		NameValuePair bnv;
		for (int i = 0; i < list.size(); i++) {
			bnv = list.get(i);
			getURL += "&" + bnv.getName() + "=" + bnv.getValue();
		}
		return getURL;
	}

	/**
	 * @param itemList
	 * @return post列表对应的加密内容
	 */
	public static String dealpost(Map<String,String> itemList) {
		String getURL = "";
		// Pairs follow the map's iteration order, which for a HashMap is not insertion order.
		Iterator<String> it = itemList.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			getURL += "&" + key + "=" + itemList.get(key);
		}
		return getURL;
	}
	
	/**
	 * 用密钥对明文进行加密
	 * 
	 * @param str
	 * @return byte[]
	 */
	public static byte[] encryptByte(String str) {
		// Encrypts with the fixed DES_KEYS_VALUE bytes as key; returns null when DesUtils.encrypt
		// fails.
		return DesUtils.encrypt(DES_KEYS_VALUE.getBytes(), str);
	}
	
	/**
	 * 用密钥对明文进行加密
	 * 
	 * @param str
	 * @return 十六进制字符串
	 */
	public static String encrypt(String str) {
		// Produces hex output, while the decrypt methods here expect Base64 input.
		return DesUtils.bytesToHexString(DesUtils.encrypt(DES_KEYS_VALUE.getBytes(), str));
	}
	
	/**
	 * 用密钥对密文进行解密
	 * 
	 * @param str
	 * @return
	 * @Title: decrypt
	 * @param@param str
	 * @param@return
	 * @return String
	 * @throws
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static String decrypt(String str) {
		String ret = "";
		try {
			// Base64 decoding errors are caught and give the empty string, as cipher failures
			// inside DesUtils.decrypt do.
			byte[] code = Base64.decode(str.getBytes(), Base64.DEFAULT);
			ret = DesUtils.decrypt(DES_KEYS_VALUE.getBytes(), code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 用密钥对密文进行解密
	 * 
	 * @param str
	 * @return
	 * @Title: decrypt
	 * @param@param str
	 * @param@return
	 * @return String
	 * @throws
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static String decrypt(byte[] str) {
		String ret = "";
		try {
			byte[] code = Base64.decode(str, Base64.DEFAULT);
			ret = DesUtils.decrypt(DES_KEYS_VALUE.getBytes(), code);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * unzip gzip stream data from the strategy request.
	 * 
	 * @param response 解压缩
	 * @return decompression data
	 */
	public static String getJsonStringFromGZIP(HttpResponse response) {
		// Stays null if reading fails, since the exception is only printed.
		String jsonString = null;
		try {
			InputStream is = response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			// Marks the start so that the two peeked header bytes can be restored by reset and
			// read again by the stream chosen below.
			bis.mark(2);
			// 取前两个字节
			byte[] header = new byte[2];
			int result = bis.read(header);
			// reset输入流到开始位置
			bis.reset();
			// 判断是否是GZIP格式
			int headerData = getShort(header);
			// Gzip 流 的前两个字节是 0x1f8b
			if (result != -1 && headerData == 0x1f8b) {
				is = new GZIPInputStream(bis);
			} else {
				is = bis;
			}
			// Decodes the body as UTF-8 in 100-character chunks, whether or not it was gzipped.
			InputStreamReader reader = new InputStreamReader(is, "utf-8");
			char[] data = new char[100];
			int readSize;
			StringBuffer sb = new StringBuffer();
			while (((readSize = reader.read(data)) > 0)) {
				sb.append(data, 0, readSize);
			}
			jsonString = sb.toString();
			bis.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	public static int getShort(byte[] data) {
		// Combines two bytes big-endian with the second masked to 0..255, so {0x1f, 0x8b} gives
		// 0x1f8b, the value the gzip check compares against.
		return (data[0] << 8) | data[1] & 0xFF;
	}
	
}
