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
 * Reads and writes the <code>HELP</code> command ({@link HelpEvent}).
 */
public final class HelpCodec implements Codec2 {

    public String getName() {
        return "HELP";
    }

    public Class getCommandClass() {
        return HelpEvent.class;
    }

    public String getHelp() {
        return "HELP [<command>]";
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream out) throws IOException {
        Assert.areEqual(command.getClass(), getCommandClass(), getName());
        TokenStreamUtil.writeToken(getName(), ProtocolCodec.CHARSET, false, false, out);
        TokenStreamUtil.writeToken(((HelpEvent) command).getValue(), ProtocolCodec.CHARSET, false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        if (!getName().equalsIgnoreCase(TokenStreamUtil.readToken(in, false, ProtocolCodec.CHARSET))) {
            return null;
        }
        String value = TokenStreamUtil.readToken(in, true, ProtocolCodec.CHARSET);
        return new HelpEvent(context, value != null ? value : "");
    }
}
