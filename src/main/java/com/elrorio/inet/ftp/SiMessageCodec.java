package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.InputStream;

/**
 * Reads and writes the command without arguments that {@link SimpleCommand3} stands for; its name on the wire is the
 * command's own name.
 */
public final class SiMessageCodec extends KeywordCodec {

    public SiMessageCodec() {
        super(SimpleCommand3.class, false);
    }

    @Override
    public String getName() {
        return new SimpleCommand3(null).getName();
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) {
        return new SimpleCommand3(context);
    }
}
