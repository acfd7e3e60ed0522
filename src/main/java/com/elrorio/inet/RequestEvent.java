package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * The request event.
 */
public class RequestEvent extends ContextEvent
{
    /**
     * Creates new request event, with the given HTTP connection context.
     *
     * @param connectionContext the HTTP connection context.
     */
    public RequestEvent(ConnectionContext connectionContext)
    {
        super(connectionContext);
    }

    /**
     * Dispatches this request event, by calling a corresponding <code>handle</code> method
     * on an <code>RequestEventListener</code> client implementation.
     *
     * @param handler the event handler to accept this event
     */
    @Override
    public void setHandled()
    {
        super.setHandled();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((RequestEventListener)handler).handle(this);
    }
}
