package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>STOR</code> command: stores a file on the server.
 */
public final class StoreEvent extends Command {

    private final String path;

    public StoreEvent(ConnectionContext context, String path) {
        super(context);
        this.path = path;
    }

    /**
     * @return the path of the file to store.
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the path of the file to store.
     */
    public String getParameter() {
        return path;
    }

    @Override
    public String getName() {
        return "STOR";
    }

    @Override
    public String getParametersString() {
        return path;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StoreEventHandler) handler).handleStore(this);
    }
}
