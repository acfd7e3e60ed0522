/*
 * Implements an SFTP version 2 client on top of SftpClient: it hands out SftpFile2 handles bound
 * to this client and adds a rename operation. rename builds an SshFxpRename packet and sends it
 * through the inherited sendStatusRequest, and SftpFile2.renameTo relies on this. The public
 * constructor fixes the version at 2 and finishes setup itself. The protected one leaves reader
 * setup and protocol start to a subclass constructor.
 */
package com.elrorio.inet.sftp.v2;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v2.packets.SshFxpRename;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class SftpClient2 extends SftpClient {

    public static final int VERSION = 2;
    
    /**
     * Assertion text used by the getFile overloads when the parent is not an SftpFile2.
     */
    private static final String typeCheckMessage = decodeString(decodeChars(""));
    
    public SftpClient2(Connection connection, SftpConfiguration conf) throws IOException {
        super(VERSION, connection, conf);
        setupReader();
        initProtocol();
    }

    /**
     * Does no reader setup or protocol start; a subclass such as SftpClient3 calls setupReader and
     * initProtocol itself after this returns, so neither runs twice.
     */
    protected SftpClient2(int version, Connection connection, SftpConfiguration conf) 
            throws IOException
    {
        super(version, connection, conf);
    }

    @Override
    public JFile getFile(String path) {
        Assert.notNull(path);
        return new SftpFile2(path, this);
    }

    @Override
    public JFile getFile(JFile parent, String child) {
        Assert.notNull(parent);
        Assert.notNull(child);
        // The parent must be an SftpFile2 because the child constructor only takes that type; any
        // other JFile fails this assertion before it can reach the cast below.
        Assert.isTrue(parent instanceof SftpFile2, typeCheckMessage);
        return new SftpFile2((SftpFile2) parent, child, this);
    }

    @Override
    public JFile getFile(JFile parent, String child, SftpFileAttributes attrs) {
        // The counter is read before the file is built and written back one higher only when
        // AbstractEvent.breakRequested is nonzero; otherwise eventCounter is left unchanged.
        int counter = eventCounter;
        Assert.notNull(parent);
        Assert.notNull(child);
        Assert.isTrue(parent instanceof SftpFile2, typeCheckMessage);
        // Uses the protected SftpFile2 constructor, which is reachable because both classes share
        // a package, so the new file starts with its attributes already known.
        SftpFile2 file = new SftpFile2((SftpFile2) parent, child, attrs, this);
        if (AbstractEvent.breakRequested != 0) {
            counter++;
            eventCounter = counter;
        }
        return file;
    }
    
    public void rename(String path, String newPath) throws SftpException {
        // The old path is given before the new path, which is the order SshFxpRename.writeTo puts
        // them on the wire.
        SshFxpRename packet = new SshFxpRename(path, newPath);
        sendStatusRequest(packet);
    }

    // Applies the single-character key to a one-character encoded string.
    private static char[] decodeChars(java.lang.String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 80;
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
                  z ^= 80;
                  break;
  
              case 0:
                  z ^= 99;
                  break;
  
              case 1:
                  z ^= 24;
                  break;
  
              case 2:
                  z ^= 40;
                  break;
  
              case 3:
                  z ^= 112;
                  break;
            }
            p[t] = (char) z;
        }
        return new String(c).intern();
    }
    
    /**
     * Static counter shared by all instances and read by SftpFile2.renameTo; within these classes
     * it changes only in the attribute-taking getFile, by one step when
     * AbstractEvent.breakRequested is nonzero.
     */
    public static int eventCounter;
}
