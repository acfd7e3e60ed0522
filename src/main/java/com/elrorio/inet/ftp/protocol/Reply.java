package com.elrorio.inet.ftp.protocol;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * A reply of the server to the client: a reply code and a text. A reply is written to the client by the handler of
 * the session's {@link com.elrorio.inet.TargetNotification}; it is not dispatched to command handlers.
 */
public abstract class Reply extends Command {

    private final int code;
    private final String text;

    protected Reply(ConnectionContext context, int code, String text) {
        super(context);
        this.code = code;
        this.text = text != null ? text : "";
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return Integer.toString(code);
    }

    @Override
    public String getParametersString() {
        return text;
    }

    @Override
    protected void accept(EventHandler handler) {
        throw new IllegalStateException(getName());
    }
}
