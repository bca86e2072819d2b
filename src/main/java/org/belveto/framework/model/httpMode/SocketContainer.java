/*
 * Shared byte markers for the start and end of socket sessions and protocol blocks.
 */
package org.belveto.framework.model.httpMode;

public interface SocketContainer {
	// 套介字会话开始标志
	byte SESSION_START_FLAG = 126;
	// 套介字会话结束标志
	byte SESSION_END_FLAG = 96;

	// 套介字协议开始标志
	byte PROTOCOL_START_FLAG = 91;
	// 套介字协议结束标志
	byte PROTOCOL_END_FLAG = 93;

}
