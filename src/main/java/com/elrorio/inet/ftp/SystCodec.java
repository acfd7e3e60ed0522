/*
 * Codec for the SYST command, which takes no arguments. KeywordCodec handles the name, and reading
 * the name alone yields a SystEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.InputStream;

/**
 * Reads and writes the <code>SYST</code> command ({@link SystEvent}).
 */
public final class SystCodec extends KeywordCodec {

    public SystCodec() {
        super("SYST", SystEvent.class, "SYST", false);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) {
        return new SystEvent(context);
    }
}
