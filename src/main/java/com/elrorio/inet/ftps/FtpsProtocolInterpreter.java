/*
 * Adapts an FtpsClient to ClientProtocolInterpreter, sending commands through it and returning
 * each reply it reads as a string.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.ClientProtocolInterpreter;
import com.elrorio.inet.ftp.FtpException;

/**
 * The command connection of an {@link FtpsClient}.
 */
public class FtpsProtocolInterpreter implements ClientProtocolInterpreter {

    private final FtpsClient client;

    public FtpsProtocolInterpreter(FtpsClient client) {
        this.client = client;
    }

    public void sendCommand(String command) throws FtpException {
        // Any FtpException from the client passes straight to the caller.
        client.sendCommand(command);
    }

    public String receiveReply() throws FtpException {
        // Reads one reply and returns its toString form.
        return client.readResponse().toString();
    }
}
