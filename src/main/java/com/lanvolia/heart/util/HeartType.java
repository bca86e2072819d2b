/*
 * The five heart-rate states, including fat burning, exercise and warning.
 */
package com.lanvolia.heart.util;

/**
 * 心跳状态
 */
public enum HeartType {
	HEART_HAVE_OXYGEN,
	HEART_NO_OXYGEN,
	HEART_FAT_BURNING,
	HEART_EXERCISE, HEART_WARNING;

}
