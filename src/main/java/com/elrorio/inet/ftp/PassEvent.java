package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>PASS</code> command.
 */
public final class PassEvent extends Command {

    private final String value;

    public PassEvent(ConnectionContext context, String value) {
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
        return "PASS";
    }

    @Override
    public String getParametersString() {
        return value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PassHandler) handler).handle(this);
    }
}
