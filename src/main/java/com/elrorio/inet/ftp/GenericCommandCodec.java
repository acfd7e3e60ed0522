package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.ProtocolCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the command with one argument that {@link UpperCaseCommand3} stands for (the file structure);
 * its name on the wire is the command's own name.
 */
public final class GenericCommandCodec implements Codec2 {

    public String getName() {
        // the name does not depend on the argument; F is the default file structure
        return new UpperCaseCommand3(null, "F").getName();
    }

    public Class getCommandClass() {
        return UpperCaseCommand3.class;
    }

    public String getHelp() {
        return getName();
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream out) throws IOException {
        Assert.areEqual(command.getClass(), getCommandClass(), getName());
        TokenStreamUtil.writeToken(getName(), ProtocolCodec.CHARSET, false, false, out);
        TokenStreamUtil.writeToken(((UpperCaseCommand3) command).getUpperArgument(), ProtocolCodec.CHARSET, false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        if (!getName().equalsIgnoreCase(TokenStreamUtil.readToken(in, false, ProtocolCodec.CHARSET))) {
            return null;
        }
        String argument = TokenStreamUtil.readToken(in, true, ProtocolCodec.CHARSET);
        return new UpperCaseCommand3(context, argument != null ? argument : "");
    }
}
