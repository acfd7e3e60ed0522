package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>ALLO</code> command.
 */
public final class AlloEvent extends Command {

    private final String value;

    public AlloEvent(ConnectionContext context, String value) {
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
        return "ALLO";
    }

    @Override
    public String getParametersString() {
        return value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AlloHandler) handler).handle(this);
    }
}
