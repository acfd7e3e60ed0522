/*
 * Converts the HELP command between wire text and HelpEvent: KeywordValueCodec matches the name
 * and reads the rest of the line, and create wraps that text, which is empty when absent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

/**
 * Reads and writes the <code>HELP</code> command ({@link HelpEvent}).
 */
public final class HelpCodec extends KeywordValueCodec {

    public HelpCodec() {
        super("HELP", HelpEvent.class, "HELP [<command>]", false);
    }

    @Override
    protected Command create(ConnectionContext context, String value) {
        return new HelpEvent(context, value);
    }
}
