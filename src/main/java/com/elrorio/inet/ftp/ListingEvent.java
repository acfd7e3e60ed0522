/*
 * Event that runs its handlers through iterateHandlers when dispatched, passing itself to each one
 * as a ListingHandler through onListing. dispatch returns the same event so that calls can be
 * chained.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ListingEvent
	extends AbstractEvent
{

	public ListingEvent(EventContext context)
	{
		super(context);
	}

	public void setHandled()
	{
		super.setHandled();
	}

	public ListingEvent dispatch()
	{
		super.iterateHandlers();
		return this;
	}

	protected void accept(EventHandler handler)
	{
		((ListingHandler)handler).onListing(this);
	}
}
