package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>HELP</code> command.
 */
public final class HelpEvent extends Command {

    private final String value;

    public HelpEvent(ConnectionContext context, String value) {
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
        return "HELP";
    }

    @Override
    public String getParametersString() {
        return value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((HelpHandler) handler).handle(this);
    }
}
