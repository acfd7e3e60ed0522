/*
 * Adapts an FtpBaseImplementation to ClientProtocolInterpreter: commands go straight to it, and a
 * reply is first read into it and then fetched back from it.
 */
package com.elrorio.inet.ftp;

/**
 * The command connection of an {@link FtpBaseImplementation}.
 */
public class FtpProtocolInterpreter implements ClientProtocolInterpreter {

    private final FtpBaseImplementation ftp;

    public FtpProtocolInterpreter(FtpBaseImplementation ftp) {
        this.ftp = ftp;
    }

    public void sendCommand(String command) throws FtpException {
        ftp.sendCommand(command);
    }

    public String receiveReply() throws FtpException {
        ftp.readResponse();
        return ftp.getResponse();
    }
}
