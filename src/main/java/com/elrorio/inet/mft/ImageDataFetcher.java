/*
 * Fetches image bytes for a domain and name, with an applet flag, by offering itself to event
 * handlers. A handler answers by calling setData, which also marks the event handled.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ImageDataFetcher extends AbstractEvent {

    private final String domain;
    private final String name;
    private final boolean applet;
    private byte[] data;

    public ImageDataFetcher(EventContext context, String domain, String name, boolean applet) {
        super(context);
        this.domain = domain;
        this.name = name;
        this.applet = applet;
    }

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public boolean isApplet() {
        return applet;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Setting data is the only step here that calls setHandled, so it is what ends the pending
     * state.
     */
    public void setData(byte[] data) {
        this.data = data;
        setHandled();
    }

    @Override
    public boolean isHandled() {
        return super.isHandled();
    }

    /**
     * True until a handler calls setData; a caller checks this after execute to see whether any
     * handler supplied data.
     */
    public boolean isPending() {
        return !isHandled();
    }

    /**
     * Runs the handlers synchronously and returns this, so a caller can chain execute().getData().
     */
    public ImageDataFetcher execute() {
        iterateHandlers();
        return this;
    }

    /**
     * Each handler is cast to ModuleEventHandler, so a handler of any other type throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ModuleEventHandler) handler).handle(this);
    }
}
