package org.belveto.framework.controller.util.imp.imgGet;

import java.io.File;

/**
 * Receives the final image file. It may be a new copy in the temp directory or the original picked
 * file.
 */
public interface OnImageChooseListener {

	/**
	 * 当导入文件完成后调用，对应config为导入时的配置
	 * @param config
	 * @param file
	 */
	void imageChoosed(ImgConfig config,File file);
}
