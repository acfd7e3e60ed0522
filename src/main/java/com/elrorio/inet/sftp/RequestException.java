package com.elrorio.inet.sftp;

/**
 * Thrown when the server answered an SFTP request with an error (a status) or with an unexpected packet.
 */
public class RequestException extends SftpException {

    private final SftpPacket request;
    private final SftpPacket response;

    public RequestException(String message, SftpPacket request, SftpPacket response) {
        super(message);
        this.request = request;
        this.response = response;
    }

    public SftpPacket getRequest() {
        return request;
    }

    public SftpPacket getResponse() {
        return response;
    }
}
