package org.belveto.framework.model.httpMode;

import java.io.ByteArrayOutputStream;

import org.belveto.framework.controller.util.imp.log.Logs;

/**
 * Byte builder for socket payloads; everything is appended in call order to one stream.
 */
public class SocketPackage extends Request {

	protected ByteArrayOutputStream os = new ByteArrayOutputStream();

	/**
	 * 直接写入一个字节
	 * 
	 * @param b
	 */
	public void writeByte(int b) {
		// Only the low 8 bits of b are written.
		os.write((byte) b);
	}

	/**
	 * 提供直接write byte[]的方法
	 * 
	 * @param b
	 */
	public void writeBytes(byte[] b) {
		try {
			os.write(b);
		} catch (Exception e) {
			// Write failures are logged and swallowed, so the caller is not told the bytes were
			// lost.
			Logs.logE(e);
		}
	}

	/**
	 * 提供直接输入 int 型的方法
	 * 
	 * 只写入低16位，先高后低
	 * 
	 * @param b
	 */
	public void writeInt(int b) {
		// 写入 高字节
		int hightByte = (b >>> 8) & 0xff;
		// Writes 4 bytes, each holding one 4-bit nibble of the low 16 bits: 0x1234 becomes 01 02
		// 03 04.
		writeShort(hightByte);
		// 写入 低字节
		writeShort(b & 0xff);
	}

	/**
	 * 提供直接 输入long型的方法
	 * 
	 * @param b
	 */
	public void writeLong(long b) {

		// 放入四个int值
		writeInt((int) ((b >>> 24) & 0xffL));
		// Each call passes only one byte of b to writeInt, whose high half is then zero;
		// 0x12345678 writes 00 00 01 02, 00 00 03 04, 00 00 05 06, 00 00 07 08.
		writeInt((int) ((b >>> 16) & 0xffL));
		writeInt((int) ((b >>> 8) & 0xffL));
		writeInt((int) ((b) & 0xffL));
	}

	/**
	 * 提供直接写入 short的方法
	 * 
	 * 只取低8位，按高低两个4位各写入一个字节
	 * 
	 * @param b
	 */
	public void writeShort(int b) {
		// 写入 高字节
		writeByte(((b >>> 4) & 0xf));
		// 写入 低字节
		writeByte((b & 0xf));
	}

	/**
	 * 提供直接write String 的方法
	 * 
	 * @param string
	 *            要转换的字符串
	 */
	public void writeString(String string) {
		if (string != null) {
			// Uses the platform default charset; a null string writes nothing.
			writeBytes(string.getBytes());
		}
	}
}
