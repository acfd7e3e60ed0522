/*
 * Event that asks its handlers to supply a ConnectorWrapper. fire runs each OutcomeHandler through
 * iterateHandlers, then calls assertHandled, which is declared to throw HandleException. setResult
 * both stores the wrapper and marks the event handled; it is the only path in this class that
 * marks the event handled.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class OutcomeEvent
	extends AbstractEvent
{

	private ConnectorWrapper result;

	public OutcomeEvent(EventContext context)
	{
		super(context);
	}

	public ConnectorWrapper getResult()
	{
		return result;
	}

	public void setResult(ConnectorWrapper wrapper)
	{
		// A null wrapper is rejected before anything is stored, so the event stays unhandled.
		Assert.notNull(wrapper);
		result = wrapper;
		setHandled();
	}

	public OutcomeEvent fire()
		throws HandleException
	{
		iterateHandlers();
		assertHandled();
		return this;
	}

	protected void accept(EventHandler handler)
	{
		((OutcomeHandler)handler).handle(this);
	}
}
