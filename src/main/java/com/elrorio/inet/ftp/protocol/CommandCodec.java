package com.elrorio.inet.ftp.protocol;

import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes one kind of command of the FTP protocol.
 */
public interface CommandCodec {

    /**
     * @return the name of the command on the wire.
     */
    String getName();

    /**
     * @return the class of the commands this codec reads and writes.
     */
    Class getCommandClass();

    /**
     * @return the help text of the command.
     */
    String getHelp();

    /**
     * @return true if the command is listed as a feature.
     */
    boolean isFeature();

    /**
     * Writes a command.
     */
    void write(Command command, OutputStream out) throws IOException;

    /**
     * Reads a command from a command line.
     *
     * @return the command, or <code>null</code> if the line holds another command.
     */
    Command read(ConnectionContext context, InputStream in) throws IOException;
}
