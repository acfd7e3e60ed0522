package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.ProtocolCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the command with one argument that {@link UpperCaseCommand3} stands for (the file structure);
 * its name on the wire is the command's own name.
 */
public final class GenericCommandCodec extends KeywordCodec {

    public GenericCommandCodec() {
        super(UpperCaseCommand3.class, false);
    }

    @Override
    public String getName() {
        // the name does not depend on the argument; F is the default file structure
        return new UpperCaseCommand3(null, "F").getName();
    }

    @Override
    protected void writeAfterName(Command command, OutputStream out) throws IOException {
        TokenStreamUtil.writeToken(((UpperCaseCommand3) command).getUpperArgument(), ProtocolCodec.CHARSET, false, true, out);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) throws IOException {
        String argument = TokenStreamUtil.readToken(in, true, ProtocolCodec.CHARSET);
        return new UpperCaseCommand3(context, argument != null ? argument : "");
    }
}
