/*
 * Event carrying a non-null LogRecord. fire calls iterateHandlers and returns this event with no
 * assertHandled step, unlike AccountEvent3.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

public class LogEvent extends AbstractEvent {

	private final LogRecord record;

	public LogEvent(EventContext source, LogRecord record) {
		super(source);

		Assert.notNull(record);
		this.record = record;
	}

	public LogRecord getRecord() {
		return this.record;
	}

	public void setHandled() {
		super.setHandled();
	}

	public LogEvent fire() {
		iterateHandlers();

		return this;
	}

	/**
	 * Handlers must be ImportEventHandler instances, since each one is cast before handle is
	 * called.
	 */
	protected void accept(com.elrorio.util.event.EventHandler eventHandler) {
		((ImportEventHandler) eventHandler).handle(this);
	}

}
