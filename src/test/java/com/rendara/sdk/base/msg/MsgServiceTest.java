/*
 * Checks that a message service delivers a message only to the watcher registered for that
 * message's id, and stops delivering once the watcher is removed.
 */
package com.rendara.sdk.base.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MsgServiceTest {

	@Test
	public void watcherGetsItsMessageUntilRemoved() {
		// An empty anonymous subclass is enough to get a working instance.
		MsgService service = new MsgService() { };
		final List<MsgData> got = new ArrayList<>();
		MsgWatcher watcher = new MsgWatcher() {
			@Override
			public boolean onMsgOccur(MsgData msgData) {
				got.add(msgData);
				return true;
			}
		};
		service.watchMsg(0x30031, watcher);

		Object data = new Object();
		service.notifyMsg(new MsgData(0x30031, data));
		// A message with another id must not reach the watcher.
		service.notifyMsg(new MsgData(0x30032, "other id"));
		assertEquals(1, got.size());
		// The payload is passed through as the same object, not a copy.
		assertSame(data, got.get(0).data);

		service.removeMsg(watcher);
		// After removal, the same id no longer reaches the watcher.
		service.notifyMsg(new MsgData(0x30031, data));
		assertEquals(1, got.size());
	}
}
