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
 * Reads and writes the <code>ALLO</code> command ({@link AlloEvent}).
 */
public final class AlloCodec implements Codec2 {

    public String getName() {
        return "ALLO";
    }

    public Class getCommandClass() {
        return AlloEvent.class;
    }

    public String getHelp() {
        return "ALLO <size>";
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream out) throws IOException {
        Assert.areEqual(command.getClass(), getCommandClass(), getName());
        TokenStreamUtil.writeToken(getName(), ProtocolCodec.CHARSET, false, false, out);
        TokenStreamUtil.writeToken(((AlloEvent) command).getValue(), ProtocolCodec.CHARSET, false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        if (!getName().equalsIgnoreCase(TokenStreamUtil.readToken(in, false, ProtocolCodec.CHARSET))) {
            return null;
        }
        String value = TokenStreamUtil.readToken(in, true, ProtocolCodec.CHARSET);
        return new AlloEvent(context, value != null ? value : "");
    }
}
