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

	public OutcomeEvent(EventContext p0)
	{
		super(p0);
	}

	public ConnectorWrapper getResult()
	{
		return result;
	}

	public void setResult(ConnectorWrapper p0)
	{
		Assert.notNull(p0);
		result = p0;
		setHandled();
	}

	public OutcomeEvent fire()
		throws HandleException
	{
		iterateHandlers();
		assertHandled();
		return this;
	}

	protected void accept(EventHandler p0)
	{
		((OutcomeHandler)p0).handle(this);
	}
}
