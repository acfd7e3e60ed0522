package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.util.Assert;

/**
 * Asks the server for the canonical absolute form of a path.
 */
public class RealPathRequest {

    private String path;
    private String realPath;

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    public void execute(SftpClient client) throws SftpException {
        Assert.isValidState(path != null, "No path");
        realPath = client.realPath(path);
    }

    /**
     * @param charset the charset of the server's file names (the client decoded the name with its own)
     */
    public String getRealPath(String charset) {
        return realPath;
    }
}
