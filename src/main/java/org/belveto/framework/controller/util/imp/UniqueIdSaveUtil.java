/*
 * Keeps one identifier string in a hidden file named .SystemId and stores it twice: under the
 * app's files directory and under the external storage root, each time inside a folder named by a
 * dot plus the root folder name. getInstance must be called first, because it sets the shared
 * folder name that every path depends on. getUniqueId reads both copies, lets the internal copy
 * win and rewrites whichever copy is missing or different, while saveUniqueId writes the given
 * value to both places. File access goes through readFile and saveFile, which lock on the single
 * instance.
 */
package org.belveto.framework.controller.util.imp;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

import org.belveto.framework.controller.util.imp.log.Logs;

public class UniqueIdSaveUtil {

	private static final String FILE_NAME = ".SystemId";
	private static final String FILE_BASE_DATAPATH = "data" + File.separator;

	private static UniqueIdSaveUtil mInstance = null;
	/**
	 * Static and replaced on every getInstance call, so the root folder name passed most recently
	 * governs all later reads and writes.
	 */
	private static String mFolderName;

	private UniqueIdSaveUtil() {

	}

	/**
	 * 获得UniqueId的单例类对象,并设置存储的根目录
	 * 
	 * @param rootFolderName
	 *            根目录
	 */
	public static UniqueIdSaveUtil getInstance(String rootFolderName) {
		// The instance is created lazily on first use; later calls reuse it and only change the
		// folder name.
		if (mInstance == null) {
			mInstance = new UniqueIdSaveUtil();
		}
		mFolderName = "." + rootFolderName;
		return mInstance;
	}

	private String getUniqueFromSdcard() {
		String uniqueId = null;
		// The external copy is read only when the storage state is MEDIA_MOUNTED; otherwise null
		// is returned, just as when the file is absent.
		if (hasSdcard()) {
			String path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + mFolderName;
			String fileFullName = path + File.separator + FILE_NAME;
			if (hasFile(fileFullName)) {
				try {
					File filepath = new File(fileFullName);
					uniqueId = readFile(filepath);
				} catch (Exception e) {
					Logs.logE(e);
				}
			}
		}
		return uniqueId;
	}

	private synchronized String getUniqueIdFromData(Context context) {
		String uniqueId = null;
		if (context != null) {
			// Built exactly as in saveToData, so reading and writing address the same file.
			String data_filename = context.getFilesDir().getPath()
					+ FILE_BASE_DATAPATH + context.getPackageName()
					+ File.separator + mFolderName;
			String fileFullName = data_filename + File.separator + FILE_NAME;
			File savePath = new File(fileFullName);
			if (hasFile(fileFullName)) {
				uniqueId = readFile(savePath);
			}
		}
		return uniqueId;
	}

	private boolean hasFile(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	private boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Missing ancestors are created first by recursing on the parent, then the directory itself;
	 * the result of mkdir is not checked, so a failure only shows when the file is created or
	 * written.
	 */
	private void makeDir(File dir) {
		if (!dir.exists()) {
			if (!dir.getParentFile().exists()) {
				makeDir(dir.getParentFile());
			}
			dir.mkdir();
		}
	}

	private String readFile(File filePath) {
		String unique = null;
		if (filePath != null) {
			synchronized (this) {
				try {
					BufferedReader in = new BufferedReader(new FileReader(
							filePath));
					String line;
					StringBuffer uniqueBuffer = new StringBuffer("");
					// Lines are joined without separators and trimmed, so an empty file yields a
					// non-null empty string; any exception is swallowed and leaves null.
					while ((line = in.readLine()) != null)
						uniqueBuffer.append(line);
					in.close();
					unique = uniqueBuffer.toString().trim();
				} catch (Exception e) {

				}
			}
		}
		return unique;
	}

	private void saveFile(File filePath, String data) {
		synchronized (this) {
			try {
				// FileWriter replaces any existing content, so the file holds only the latest
				// value.
				Writer writer = new FileWriter(filePath);
				writer.write(data);
				writer.flush();
				writer.close();
			} catch (Exception e) {
				Logs.logE(e);
			}
		}
	}

	private synchronized void saveToData(String uniqueId, Context context) {
		if (context != null) {
			String data_filename = context.getFilesDir().getPath()
					+ FILE_BASE_DATAPATH + context.getPackageName()
					+ File.separator + mFolderName;
			String fileFullName = data_filename + File.separator + FILE_NAME;
			File savePath = new File(fileFullName);
			// The folder chain and an empty file are created only when the file is missing;
			// saveFile runs in either case.
			if (!hasFile(fileFullName)) {
				try {
					makeDir(savePath.getParentFile());
					savePath.createNewFile();
				} catch (Exception e) {
					Logs.logE(e);
				}
			}
			saveFile(savePath, uniqueId);
		}
	}

	private synchronized void saveToSdcard(String uniqueId) {
		if (hasSdcard()) {
			String path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + mFolderName;
			String fileFullName = path + File.separator + FILE_NAME;
			File savePath = new File(fileFullName);
			if (!hasFile(fileFullName)) {
				try {
					makeDir(savePath.getParentFile());
					savePath.createNewFile();
				} catch (Exception e) {
					Logs.logE(e);
				}
			}
			saveFile(savePath, uniqueId);
		}
	}

	/**
	 * 获得UniqueId
	 */
	public String getUniqueId(Context context) {
		String uniqueId = null;
		if (context != null) {
			uniqueId = getUniqueIdFromData(context);
		}
		String uniqueSdCardId = getUniqueFromSdcard();
		// data目录中的值优先，并同步到sdcard；否则用sdcard中的值补回data目录
		if (uniqueId != null) {
			if (uniqueSdCardId != null) {
				if (!uniqueId.equals(uniqueSdCardId)) {
					saveToSdcard(uniqueId);
				}
			} else {
				saveToSdcard(uniqueId);
			}
		} else if (uniqueId == null && uniqueSdCardId != null) {
			// With a null context saveToData does nothing, but the external value is still
			// returned.
			saveToData(uniqueSdCardId, context);
			uniqueId = uniqueSdCardId;
		}
		return uniqueId;
	}

	/**
	 * 保存UniqueId
	 */
	public String saveUniqueId(String uniqueId, Context context) {
		// The internal copy is written first, then the external one; each step logs its own
		// failure and goes on, so one location can hold the value while the other does not.
		saveToData(uniqueId, context);
		saveToSdcard(uniqueId);
		return uniqueId;
	}
}
