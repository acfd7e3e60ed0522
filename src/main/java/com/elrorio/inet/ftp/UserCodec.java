/*
 * Binds the USER keyword to UserEvent: the superclass gets the wire name, command class and help
 * text, and create builds each event from its value.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

/**
 * Reads and writes the <code>USER</code> command ({@link UserEvent}).
 */
public final class UserCodec extends KeywordValueCodec {

    public UserCodec() {
        super("USER", UserEvent.class, "USER <user-name>", false);
    }

    @Override
    protected Command create(ConnectionContext context, String value) {
        // The value is the text given after USER.
        return new UserEvent(context, value);
    }
}
