/*
 * Converts PASV to and from PasvEvent: nothing after the name is read, and writing emits only the
 * name because writeAfterName is not overridden.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.InputStream;

/**
 * Reads and writes the <code>PASV</code> command ({@link PasvEvent}).
 */
public final class PasvCodec extends KeywordCodec {

    public PasvCodec() {
        super("PASV", PasvEvent.class, "PASV", false);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) {
        return new PasvEvent(context);
    }
}
