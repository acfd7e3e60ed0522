package com.elrorio.inet.ftp;

/**
 * The command connection of an FTP client: sends command lines and reads the server's replies.
 */
public interface ClientProtocolInterpreter {

    void sendCommand(String command) throws FtpException;

    /**
     * @return the text of the next reply, all of its lines.
     */
    String receiveReply() throws FtpException;
}
