/*
 * Command that loads activity data off the main thread. excute saves the incoming notification and
 * hands it, along with this command, to a DataListPageTask run through doRunNewThread.
 * handleCompleted sends the task's result back as RES_GET_ACTIVITY_DATA to the mediator named in
 * the saved notification. markCompleted copies a completed flag from an earlier list onto a model.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.model.SportTypeStateModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class ActivityDataCmd extends ComplexCmd {
	private INotification notification;

	/**
	 * Marks mdl completed when some entry in alreadyCompleted has the same sport value and is
	 * itself completed, and stops at the first such match. It only ever sets the flag and never
	 * clears it, so an empty list or no match leaves mdl unchanged.
	 */
	final void markCompleted(SportTypeStateModel mdl, ArrayList<SportTypeStateModel> alreadyCompleted) {
		Iterator<SportTypeStateModel> iterator = alreadyCompleted.iterator();

		while(iterator.hasNext()) {
			SportTypeStateModel completed = iterator.next();
			if (mdl.getmSportNewType().getSportValue() == completed.getmSportNewType().getSportValue() && completed.isCompleate()) {
				mdl.setIsCompleate(true);
				break;
			}
		}

	}

	@Override
	public void excute(INotification notification) {
		// Kept so handleCompleted can reply to the same mediator, which means excute must run
		// before handleCompleted.
		this.notification = notification;
		DataListPageTask task = new DataListPageTask(this, notification);
		this.doRunNewThread(notification.getObj(), task);
	}

	@Override
	public void handleCompleted(Object result) {
		Notification notification = new Notification("RES_GET_ACTIVITY_DATA", this.notification.getMediatorName(), result);
		this.addComplexResult(notification);
	}
}
