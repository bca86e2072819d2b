package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.dao.DrinkDao;

/**
 * Runs 300 ms after an edited reminder was sent to the band: stores the edited values in the
 * reminder's row, reloads the list and closes the screen.
 */
class SaveDelayRunnable implements Runnable {
	final AddDrinkAct addDrinkAct;

	SaveDelayRunnable(AddDrinkAct addDrinkAct) {
		this.addDrinkAct = addDrinkAct;
	}

	@Override
	public void run() {
		// Writes into the reminder's own model, so update() stores the edit in the existing row.
		addDrinkAct.extraModel.setYear(addDrinkAct.year);
		addDrinkAct.extraModel.setMonth(addDrinkAct.month);
		addDrinkAct.extraModel.setDay(addDrinkAct.day);
		addDrinkAct.extraModel.setHour(addDrinkAct.hour);
		addDrinkAct.extraModel.setMinute(addDrinkAct.minute);
		addDrinkAct.extraModel.setPushContent(addDrinkAct.content);
		DrinkDao.getInstance().update(addDrinkAct.extraModel);
		// Reloaded before finish, so the list already holds the edited values when this screen
		// closes.
		DrinkDao.getInstance().refreshDrinkList();
		addDrinkAct.finish();
	}
}
