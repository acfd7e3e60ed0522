package com.elrorio.inet.ftp;

/**
 * A request that an FTP client sends over its command connection and whose reply it reads (see
 * {@link ClientProtocolInterpreter}).
 */
public abstract class AbstractRequest {

    /**
     * @return true if the request holds all it needs to be sent.
     */
    public abstract boolean isValid();

    /**
     * Sends the request and reads its reply.
     */
    public abstract void execute(ClientProtocolInterpreter interpreter) throws FtpException;

    /**
     * @throws FtpException if the request is not valid.
     */
    protected void assertIsValid() throws FtpException {
        if (!isValid()) {
            throw new FtpException(getClass().getName());
        }
    }

    /**
     * @param reply a reply of the server.
     * @throws FtpException if the reply is no positive completion or preliminary reply (1xx, 2xx).
     */
    protected void assertIsPositive(String reply) throws FtpException {
        if (reply == null || reply.length() == 0 || (reply.charAt(0) != '1' && reply.charAt(0) != '2')) {
            throw new FtpException(reply);
        }
    }
}
