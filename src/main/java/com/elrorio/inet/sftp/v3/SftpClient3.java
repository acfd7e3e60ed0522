/*
 * Extends the version 2 client to SFTP version 3, adding reading and creation of symbolic links
 * and handing out SftpFile3 handles. Its reader also recognizes status replies as SshFxpStatus2.
 * The two error checks are overridden to interpret those replies: assertNoError rejects any status
 * reply to a request that expects data, and assertStatusOK accepts only a status with code 0.
 * readLink uses sendRequest plus assertNoError on the reply, while symlink relies on
 * sendStatusRequest. As in SftpClient2, the public constructor sets up the reader and starts the
 * protocol, and the protected one leaves that to a subclass.
 */
package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.sftp.v3.packets.SshFxpReadlink;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v3.packets.SshFxpSymlink;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class SftpClient3 extends SftpClient2 {

    public static final int VERSION = 3;
        
    public SftpClient3(Connection connection, SftpConfiguration conf) throws IOException {
        super(VERSION, connection, conf);
        // setupReader here dispatches to this class's override, so the version 3 status type is
        // registered before initProtocol runs.
        setupReader();
        initProtocol();
    }

    protected SftpClient3(int version, Connection connection, SftpConfiguration conf) throws IOException {
        super(version, connection, conf);
    }

    @Override
    protected void setupReader() {
        // Keeps the version 2 registrations and then maps 101, the SSH_FXP_STATUS type code, to
        // SshFxpStatus2.
        super.setupReader();
        registerPacket(101, SshFxpStatus2.class);
    }

    @Override
    public JFile getFile(String path) {
        Assert.notNull(path);
        return new SftpFile3(path, this);
    }

    @Override
    public JFile getFile(JFile parent, String child) {
        Assert.notNull(parent);
        Assert.notNull(child);
        // The parent must be an SftpFile3, with messages[2] as the assertion text.
        Assert.isTrue(parent instanceof SftpFile3, messages[2]);
        return new SftpFile3((SftpFile3) parent, child, this);
    }

    @Override
    public JFile getFile(JFile parent, String child, SftpFileAttributes attrs) {
        boolean flag = eventFlag;
        Assert.notNull(parent);
        Assert.notNull(child);
        Assert.isTrue(parent instanceof SftpFile3, messages[2]);
        SftpFile3 sftpFile3 = new SftpFile3((SftpFile3) parent, child, attrs, this);
        if (AbstractEvent.breakRequested != 0) {
            // eventFlag flips once per call, and only when AbstractEvent.breakRequested is
            // nonzero.
            eventFlag = !flag;
        }
        return sftpFile3;
    }

    public String readLink(String path) throws SftpException {
        boolean flag = eventFlag;
        SftpPacket request = new SshFxpReadlink(path);
        SftpPacket response = sendRequest(request);
        // A status reply here always means failure, so the server's message is thrown before the
        // type check below.
        assertNoError(request, response);
        // Any other non-name reply is rejected with messages[1], the same text that assertStatusOK
        // uses for an unexpected reply.
        if (!(response instanceof SshFxpName)) {
            throw new RequestException(messages[1], request, response);
        }
        SshFxpName name = (SshFxpName) response;
        SftpName[] getname = name.getNames();
        // An empty name list is rejected with messages[0]; otherwise only the first entry is used
        // and any further entries are ignored.
        if (getname.length == 0) {
            throw new RequestException(messages[0], request, response);
        }
        // The file name is decoded with this client's charset.
        String path0 = getname[0].getFileName(getCharset());

        // If eventFlag was true at entry, AbstractEvent.breakRequested is raised by one before
        // returning.
        if (flag) {
            ++AbstractEvent.breakRequested;
        }
        return path0;

    }

	public void symlink(String linkPath, String targetPath) throws SftpException {
		// The link path comes first and the target second, as passed to SshFxpSymlink.
		SshFxpSymlink data = new SshFxpSymlink(linkPath, targetPath);
		sendStatusRequest(data);
	}

	@Override
	protected void assertNoError(SftpPacket request, SftpPacket response) throws RequestException {
        // Every SshFxpStatus2 is thrown whatever its code, including 0; replies of other types
        // pass unchecked.
        if (response instanceof SshFxpStatus2) {
            SshFxpStatus2 status = (SshFxpStatus2) response;
            String message = status.getMessage();
            throw new RequestException(message, request, response);
        }
    }

    @Override
    protected void assertStatusOK(SftpPacket request, SftpPacket response) throws RequestException {
        if (response instanceof SshFxpStatus2) {
            SshFxpStatus2 status = (SshFxpStatus2) response;
            // Code 0 is SSH_FX_OK and passes; any other code, for example 2, throws with the
            // server's message.
            if (status.getCode() != 0) {
                String message = status.getMessage();
                throw new RequestException(message, request, response);
            }

        } else {
            // A reply that is not a status packet at all also fails, with messages[1] as the text.
            throw new RequestException(messages[1], request, response);
        }
    }
    
    // Applies the single-character key to a one-character encoded string.
    private static char[] decodeChars(java.lang.String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 41;
        }
        return a;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            char[] p;
            int t;
            int z = (p = c)[t = i];
            switch (i%5) {
              default:
                  z ^= 41;
                  break;
  
              case 0:
                  z ^= 113;
                  break;
  
              case 1:
                  z ^= 13;
                  break;
  
              case 2:
                  z ^= 27;
                  break;
  
              case 3:
                  z ^= 36;
                  break;
            }
            p[t] = (char) z;
        }
        return new String(c).intern();
    }

    private static final String[] messages =
      { decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")) };
    
    /**
     * Static flag shared by all instances, read by readLink and toggled in the attribute-taking
     * getFile.
     */
    public static boolean eventFlag;
}
