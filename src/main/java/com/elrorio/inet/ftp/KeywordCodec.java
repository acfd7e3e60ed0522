package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.ProtocolCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a command that starts with its name on the wire; what follows the name is the subclass's.
 */
public abstract class KeywordCodec implements CommandCodec {

    private final String name;

    private final Class commandClass;

    private final String help;

    private final boolean feature;

    protected KeywordCodec(String name, Class commandClass, String help, boolean feature) {
        this.name = name;
        this.commandClass = commandClass;
        this.help = help;
        this.feature = feature;
    }

    /**
     * For a codec whose name is its command's own name, which it overrides {@link #getName()} to ask for each time;
     * the help is the name.
     */
    protected KeywordCodec(Class commandClass, boolean feature) {
        this(null, commandClass, null, feature);
    }

    public String getName() {
        return name;
    }

    public Class getCommandClass() {
        return commandClass;
    }

    public String getHelp() {
        return help != null ? help : getName();
    }

    public boolean isFeature() {
        return feature;
    }

    public void write(Command command, OutputStream out) throws IOException {
        Assert.areEqual(command.getClass(), getCommandClass(), getName());
        TokenStreamUtil.writeToken(getName(), ProtocolCodec.CHARSET, false, false, out);
        writeAfterName(command, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        if (!getName().equalsIgnoreCase(TokenStreamUtil.readToken(in, false, ProtocolCodec.CHARSET))) {
            return null;
        }
        return readAfterName(context, in);
    }

    protected void writeAfterName(Command command, OutputStream out) throws IOException {
    }

    /**
     * @return the command, read from what follows its name
     */
    protected abstract Command readAfterName(ConnectionContext context, InputStream in) throws IOException;
}
