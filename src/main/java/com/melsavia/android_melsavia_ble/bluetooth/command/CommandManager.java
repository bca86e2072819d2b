package com.melsavia.android_melsavia_ble.bluetooth.command;

/**
 * Older name of connection.command.CommandManager; hands everything to that one queue.
 */
public class CommandManager {
	private static CommandManager instance;

	public static synchronized CommandManager getInstance() {
		if (instance == null) {
			instance = new CommandManager();
		}
		return instance;
	}

	public void addCommand(BleCommand command) {
		com.melsavia.android_melsavia_ble.connection.command.CommandManager.getInstance().add(command);
	}

	public void clear() {
		com.melsavia.android_melsavia_ble.connection.command.CommandManager.getInstance().clear();
	}
}
