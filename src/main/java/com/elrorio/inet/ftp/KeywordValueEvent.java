package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

/**
 * A command with one argument, its value (empty if it has none).
 */
public abstract class KeywordValueEvent extends Command {

    private final String value;

    protected KeywordValueEvent(ConnectionContext context, String value) {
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
    public String getParametersString() {
        return value;
    }
}
