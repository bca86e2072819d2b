/*
 * Lets SportSummaryCmd run buildSummary on the background thread started by doRunNewThread,
 * passing the payload through unchanged.
 */
package com.lanvolia.heart.command;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class SportSummaryTask implements ComplexCmd.OnRunInNewThread<Object> {
	final SportSummaryCmd owner;

	SportSummaryTask(SportSummaryCmd sportSummaryCmd){
		this.owner = sportSummaryCmd;
	}

	@Override
	public Object run(Object data) {
		return this.owner.buildSummary(data);
	}
}
