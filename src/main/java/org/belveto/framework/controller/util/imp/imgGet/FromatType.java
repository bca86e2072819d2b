/*
 * Image formats offered as a choice: PNG and JPEG.
 */
package org.belveto.framework.controller.util.imp.imgGet;

/**
 * 图片格式
 */
public enum FromatType {
	PNG, JPEG;
}
