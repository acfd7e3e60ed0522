/*
 * An event that asks handlers for the transfer that the session's settings select. A handler
 * answers by calling setTransfer, which also marks the event handled.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Asks the session for the transfer that its current type, structure and mode select.
 */
public class TransferSelectionEvent
	extends AbstractEvent
{
	private TransferEvent transfer;

	public TransferSelectionEvent(EventContext context)
	{
		super(context);
	}

	public TransferEvent getTransfer()
	{
		return transfer;
	}

	public void setTransfer(TransferEvent transfer)
	{
		Assert.notNull(transfer);
		this.transfer = transfer;
		setHandled();
	}

	public TransferSelectionEvent fire()
		throws HandleException
	{
		// Every handler runs before the handled check. Returning this lets the caller chain
		// getTransfer.
		iterateHandlers();
		assertHandled();
		return this;
	}

	protected void accept(EventHandler handler)
	{
		((TransferSelectionHandler)handler).handleEvent(this);
	}
}
