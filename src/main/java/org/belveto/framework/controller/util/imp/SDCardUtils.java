/*
 * Measures internal and external storage with StatFs and fills StorageMdl with byte totals,
 * readable strings and a remaining-space ratio. Internal sizes are formatted by the local fileSize
 * helper and external ones by the platform Formatter. The external path is read only when
 * sdIsAvailable reports the card mounted.
 */
package org.belveto.framework.controller.util.imp;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.text.DecimalFormat;

import org.belveto.framework.model.controlMode.imp.StorageMdl;

/**
 * Deprecation warnings are suppressed for the int block getters of StatFs and for
 * Build.VERSION.SDK.
 */
@SuppressWarnings("deprecation")
public class SDCardUtils {

	/**
	 * Divides by 1024 up to three times, stops at GB and prints two decimals; for example 1536
	 * becomes 1.5 and prints as "1.50KB", while 512 prints as "512.00B".
	 */
	private static String fileSize(double m_size) {
		String single = "B";
		if (m_size >= 1024) {
			single = "KB";
			m_size /= 1024;
			if (m_size >= 1024) {
				single = "MB";
				m_size /= 1024;
				if (m_size >= 1024) {
					single = "GB";
					m_size /= 1024;
				}
			}
		}
		DecimalFormat df = new DecimalFormat();
		df.setGroupingSize(3);
		String string = new DecimalFormat("#0.00").format(m_size);
		String[] mString = { string, single };
		return mString[0] + mString[1];
	}

	/**
	 * 获取当前的SDK
	 * 
	 * @return
	 */
	public static int getAndroidSDKVersion() {
		int version = 1;
		try {
			// SDK is a string field, so a non-numeric value falls back to 1 after the stack trace
			// is printed.
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取手机内部存储空间
	 * 
	 * @return
	 */
	public static StorageMdl getPhoneSystemStorage() {
		StorageMdl storageMdl = new StorageMdl();
		long blockSize, blockCount, availCount;// block大小,block总数,可得到的内部空闲存储空间
		File f = Environment.getDataDirectory();
		String path = f.getPath();
		android.os.StatFs stat = new android.os.StatFs(path);
		// Block size and counts are held as longs, so the byte products below are computed in long
		// arithmetic.
		blockSize = stat.getBlockSize();
		blockCount = stat.getBlockCount();
		availCount = stat.getAvailableBlocks();
		// 总内存
		String stringFileAll = fileSize(blockCount * blockSize);
		// 剩余内存
		String stringFileAvail = fileSize(availCount * blockSize);
		// 已用内存
		String stringFileOther = fileSize((blockCount - availCount) * blockSize);

		storageMdl.setAllStorageData(blockCount * blockSize);
		storageMdl.setAllStorageStr(stringFileAll);

		storageMdl.setRemainStorageData(availCount * blockSize);
		storageMdl.setRemainStorageStr(stringFileAvail);

		storageMdl.setUsedStorageData((blockCount - availCount) * blockSize);
		storageMdl.setUsedStorageStr(stringFileOther);

		// 剩余百分比
		double remainAll = availCount * blockSize;
		double All = blockSize * blockCount;
		// The ratio stays between 0 and 1 and is not scaled to a percentage: 25 free blocks of 100
		// gives "0.25". A zero block count makes the ratio NaN.
		double mPer = remainAll / All;

		String stringFilePer = new DecimalFormat("#0.00").format(mPer);

		storageMdl.setPersent(stringFilePer);
		return storageMdl;
	}

	/**
	 * 获取SD的空间
	 * 
	 * @return
	 */
	public static StorageMdl getSdkStorage(Context mContext) {
		StorageMdl storageMdl = new StorageMdl();
		// When the card is not mounted, the returned StorageMdl is left as constructed, with no
		// fields set.
		if (sdIsAvailable()) {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			long availCount = stat.getAvailableBlocks();

			// listFiles returns null if the directory cannot be read, in which case the loop
			// is skipped.
			File flist[] = path.listFiles();
			for (int i = 0; flist != null && i < flist.length; i++) {
			}
			storageMdl.setAllStorageData((blockCount * blockSize));
			// formatFileSize uses the context for localized unit labels, so these strings can be
			// formatted differently from the internal-storage ones.
			storageMdl.setAllStorageStr(Formatter.formatFileSize(mContext,
					blockCount * blockSize));

			storageMdl.setRemainStorageData(availCount * blockSize);
			storageMdl.setRemainStorageStr(Formatter.formatFileSize(mContext,
					availCount * blockSize));

			storageMdl.setUsedStorageData(blockCount * blockSize - availCount
					* blockSize);
			storageMdl.setUsedStorageStr(Formatter.formatFileSize(
					mContext,
					(blockCount * blockSize)
							- (availCount * blockSize)));

			// 剩余百分比
			double remain = availCount * blockSize;
			double all = blockSize * blockCount;
			String stringFilePer = new DecimalFormat("#0.00").format(remain
					/ all);
			
			storageMdl.setPersent(stringFilePer);
		}
		return storageMdl;
	}

	/**
	 * 判断SD卡是否可用
	 * 
	 * @return
	 */
	public static boolean sdIsAvailable() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

}
