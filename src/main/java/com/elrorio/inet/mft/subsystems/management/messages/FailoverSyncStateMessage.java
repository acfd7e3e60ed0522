/*
 * Tells a handler whether failover synchronization has completed, dispatching through accept to
 * the handler's handle overload for this type. The flag is a primitive, so the no-argument
 * constructor yields false rather than null, and no null check is needed.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class FailoverSyncStateMessage implements Message<FailoverSyncStateMessage.Handler>{

	private boolean syncCompleted;

	public FailoverSyncStateMessage(boolean syncCompleted) {
		this.syncCompleted = syncCompleted;
	}

	public FailoverSyncStateMessage() {
	}

	public void accept(Handler handler, ManagementConnection connection) {
		handler.handle(this, connection);
	}

	public boolean isSyncCompleted() {
		return syncCompleted;
	}

	public void setSyncCompleted(boolean syncCompleted) {
		this.syncCompleted = syncCompleted;
	}

	private static final String labelPrefix = xorDecode(toKeyChars(""));

	public String toString() {
		// The boolean appends as true or false between the static label and the closing brace.
		return labelPrefix + syncCompleted + '}';
	}

	private static char[] toKeyChars(String key) {
		final char[] chars = key.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 47;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, n; i < (n = chars.length); ++i) {
			// The array is changed in place; position i uses key entry i % 5, so positions 0 and 5
			// share the same entry.
			chars[i] ^= new int[]{47, 31, 13, 127, 47}[i % 5];
		}
		return new String(chars).intern();
	}

	public interface Handler extends HandlerBase {
		void handle(FailoverSyncStateMessage message, ManagementConnection connection);
	}
}
