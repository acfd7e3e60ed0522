package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>LANG</code> command.
 */
public final class LangEvent extends Command {

    private final String value;

    public LangEvent(ConnectionContext context, String value) {
        super(context);
        this.value = value;
    }

    /**
     * @return the argument of the command, empty if it has none.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return "LANG";
    }

    @Override
    public String getParametersString() {
        return value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((LangHandler) handler).handle(this);
    }
}
