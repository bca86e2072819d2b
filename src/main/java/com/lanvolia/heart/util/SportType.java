/*
 * Goal kinds: time, steps, distance, calories and sleep time.
 */
package com.lanvolia.heart.util;

/**
 * 目标的类型
 */
public enum SportType {
	SPORT_TIME, SPORT_STEPS, SPORT_DISTANCE, SPORT_CALORIE, SPORT_SLEEP_TIME
}
