/*
 * Runnable that sets the manager's pendingCount to 2 and adds two BleCommands, built from the
 * manager's context and its two packet builders, to the CommandManager singleton.
 */
package com.melsavia.android_melsavia_ble.connection;

import com.melsavia.android_melsavia_ble.connection.command.BleCommand;
import com.melsavia.android_melsavia_ble.connection.command.CommandManager;

class SendCommandsTask implements Runnable {

	SendCommandsTask(BleGattManager gattManager) {
		manager = gattManager;
	}

	@Override
	public void run() {
		manager.pendingCount = 2;
		byte[] differentFlag = manager.buildPacket0_0();
		BleCommand command = new BleCommand(manager.context, differentFlag);
		// The buildPacket0_0 command is added before the buildPacket0_1 command.
		CommandManager.getInstance().add(command);
		byte[] capability = manager.buildPacket0_1();
		BleCommand differentFlagCommand = new BleCommand(manager.context, capability);
		CommandManager.getInstance().add(differentFlagCommand);
	}

	private final BleGattManager manager;
}
