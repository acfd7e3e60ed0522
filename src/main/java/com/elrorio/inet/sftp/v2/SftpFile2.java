/*
 * Models a remote file for SFTP version 2 that can be renamed on the server. renameTo sends the
 * rename through the owning SftpClient2. Once that request returns without throwing, it points
 * this handle at the new path. The three constructors pass straight through to SftpFile. The
 * attribute-taking one is protected and is used by SftpClient2.getFile when attributes are already
 * at hand.
 */
package com.elrorio.inet.sftp.v2;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class SftpFile2 extends SftpFile {
  
    public SftpFile2(String path, SftpClient2 client) {
        super(path, client);
    }

    public SftpFile2(SftpFile2 parent, String child, SftpClient2 client) {
        super(parent, child, client);
    }

    protected SftpFile2(SftpFile2 parent, String child, SftpFileAttributes attrs, SftpClient2 client) {
        super(parent, child, attrs, client);
    }

    @Override
    public void renameTo(JFile newPath) throws SftpException {
        int counter = SftpClient2.eventCounter;
        Assert.notNull(newPath);
        // Any SftpFile is accepted as the target, not only SftpFile2, since only its path string
        // is used.
        Assert.isTrue(newPath instanceof SftpFile, typeCheckMessage);
        String oldPath = this.path;
        String path = newPath.getPath();
        // The constructors accept only SftpClient2, so this cast holds as long as SftpFile keeps
        // the given client in client.
        SftpClient2 sftp = (SftpClient2) client;
        sftp.rename(oldPath, path);
        // Reached only if rename did not throw, so after a failed rename the handle still names
        // the old path.
        this.path = path;
        // If SftpClient2.eventCounter was nonzero at entry, AbstractEvent.breakRequested is raised
        // by one after the rename.
        if (counter != 0) {
            int breakRequested = AbstractEvent.breakRequested;
            breakRequested++;
            AbstractEvent.breakRequested = breakRequested;
        }
    }
      
    // Applies the single-character key to a one-character encoded string.
    private static char[] decodeChars(java.lang.String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 5;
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
                  z ^= 5;
                  break;
  
              case 0:
                  z ^= 90;
                  break;
  
              case 1:
                  z ^= 77;
                  break;
  
              case 2:
                  z ^= 78;
                  break;
  
              case 3:
                  z ^= 109;
                  break;
            }
            p[t] = (char) z;
        }
        return new String(c).intern();
    }

    /**
     * Assertion text used when the rename target is not an SftpFile.
     */
    private static final String typeCheckMessage = decodeString(decodeChars(""));
}
