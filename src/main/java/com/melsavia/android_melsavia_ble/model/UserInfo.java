/*
 * Holds five user profile values set only through setters, with no getters, parsing or range
 * checks in this class.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * 用户信息 (0x21)
 */
public class UserInfo extends Result {
	private static final long serialVersionUID = 1L;

	private int height;
	private int weight;
	private int gender;
	private int age;
	private int target;

	public UserInfo() {
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setTarget(int target) {
		this.target = target;
	}
}
