/*
 * Lists the sport kinds the app shows, each carrying a name string resource, a numeric sport code,
 * an icon drawable and an energy factor. The codes run from 1 to 6 and from 128 to 147 and are not
 * in declaration order, so an ordinal is not a code.
 */
package com.lanvolia.heart.util;

import com.lanvolia.heart.R;

public enum SportNewType {

	/**
	 * Energy factors span from 0.061 (walking and fast walking) to about 12.53 (climbing), roughly
	 * 200 times apart; no unit is fixed in this type.
	 */
	SPORT_TYPE_WALKING(R.string.walking_running,1, R.drawable.walk_icon, 0.061),// 走路
	SPORT_TYPE_SITUP(R.string.sport_situp,2, R.drawable.sit_up_icon, 0.17), // 仰卧起坐
	SPORT_TYPE_PUSHUP(R.string.sport_pushup,3, R.drawable.push_up_icon, 0.25),// 俯卧撑
	SPORT_TYPE_JUMP(R.string.sport_jump,4, R.drawable.skipping_icon, 0.08),// 跳绳
	SPORT_TYPE_PULLUP(R.string.sport_pullup,6, R.drawable.pull_up_icon, 0.44),// 引体向上
	/**
	 * Declared before SPORT_TYPE_MOUNT but has code 142, while mountaineering has 5.
	 */
	SPORT_TYPE_SLAP(R.string.sport_slap,142, R.drawable.flat_brace_icon, 5.38),// 平板支撑
	SPORT_TYPE_MOUNT(R.string.sport_mountaineering,5, R.drawable.climb_icon, 0.7333333333333333),// 爬山
	SPORT_TYPE_BADMINTON(R.string.sport_badminton,128, R.drawable.badminton_icon, 5.166666666666667),// 羽毛球
	SPORT_TYPE_BASKETBALL(R.string.sport_basketball,129, R.drawable.basketball_icon, 6.783333333333333),// 篮球
	SPORT_TYPE_FOOTBALL(R.string.sport_football,130, R.drawable.football_icon, 9.766666666666667),// 足球
	SPORT_TYPE_VOLLEYBALL(R.string.sport_volleyball,132, R.drawable.vollegball_icon, 4.6),// 排球
	SPORT_TYPE_PINGPONG(R.string.sport_pingpong,133, R.drawable.table_tennis_icon, 4.6),// 乒乓球
	SPORT_TYPE_BOWLING(R.string.sport_bowling,134, R.drawable.bowling_icon, 3.55),// 打保龄
	SPORT_TYPE_TENNIS(R.string.sport_tennis,135, R.drawable.tennis_icon, 6.783333333333333),// 网球
	SPORT_TYPE_CYCLING(R.string.sport_cycling,136, R.drawable.riding_icon, 6.783333333333333),// 自行车
	SPORT_TYPE_SKATE(R.string.sport_skate,138, R.drawable.stating_icon, 7.933333333333334),// 溜冰
	SPORT_TYPE_SKEE(R.string.sport_skee,137, R.drawable.skiing_icon, 10.916666666666666),// 滑雪
	SPORT_TYPE_CLIMBING(R.string.sport_climbing,139, R.drawable.rock_climbing_icon, 12.533333333333333),// 攀岩
	SPORT_TYPE_GYMNASIUM(R.string.sport_gymnasium,140, R.drawable.body_building_icon, 6.9),// 健身房
	SPORT_TYPE_DANCE(R.string.sport_dance,141, R.drawable.dance_icon, 6.783333333333333),// 舞蹈
	SPORT_TYPE_BODY(R.string.sport_bodymechanics,143, R.drawable.bady_exercise_icon, 5.4),// 暖身操
	SPORT_TYPE_YOGA(R.string.sport_yoga,144, R.drawable.yoga_icon, 4.6),// 瑜伽
	SPORT_TYPE_SHUTTLECOCK(R.string.sport_shuttlecock,145, R.drawable.shuttlecock_icon, 5.75),// 毽子
	/**
	 * Reuses the basketball icon and basketball's energy factor.
	 */
	SPORT_TYPE_AUTO_BALL(R.string.sport_auto_ball,146, R.drawable.basketball_icon, 6.783333333333333),// 机器球
	SPORT_TYPE_SWIMMING(R.string.sport_swimming,131, R.drawable.swin_icon, 10.05),// 游泳
	SPORT_TYPE_POWER_WALK(R.string.sport_fast_walking,147, R.drawable.powerwalk_icon, 0.061); // 快走

	/**
	 * These defaults are always replaced by the constructor.
	 */
	private int sportName = 0;
	private int sportValue = 0;
	private int sportRes = -1;
	private double energy = 0.0;

	/**
	 * Argument order is name, code, icon, energy; the body assigns them in a different order,
	 * which makes no difference.
	 */
	private SportNewType(int sportName, int sportValue, int sportRes, double energy) {
		this.sportName = sportName;
		this.sportRes = sportRes;
		this.sportValue = sportValue;
		this.energy = energy;
	}

	public double getEnergy() {
		return energy;
	}

	public int getSportName() {
		return sportName;
	}

	public int getSportRes() {
		return sportRes;
	}

	public int getSportValue() {
		return sportValue;
	}

	/**
	 * Setters mutate a constant shared by the whole process: setEnergy(1.0) on SPORT_TYPE_YOGA
	 * changes it for every later reader until the process ends.
	 */
	public void setEnergy(double energy) {
		this.energy = energy;
	}

	public void setSportName(int sportName) {
		this.sportName = sportName;
	}

	public void setSportRes(int sportRes) {
		this.sportRes = sportRes;
	}

	public void setSportValue(int sportValue) {
		this.sportValue = sportValue;
	}
}
