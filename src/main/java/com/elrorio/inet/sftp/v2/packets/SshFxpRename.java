/*
 * Represents the SFTP rename request, which carries an old and a new path. Outgoing requests are
 * built with the constructor and serialized by writeTo, which writes the inherited header and then
 * both paths. Incoming ones are parsed by readFrom, which reads a request id and then both paths
 * in the same order. accept routes the packet to a PacketDispatcher2 by double dispatch, and
 * toString builds a readable form from the messages table.
 */
package com.elrorio.inet.sftp.v2.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRename extends SftpPacket implements Dispatchable {

    /**
     * 0x12 is 18, the SSH_FXP_RENAME packet type of the SFTP protocol.
     */
    public static final int TYPE = 0x12;
    
    private final String oldPath;
    private final String newPath;
    
    public static SftpPacket readFrom(InputStream inputStream, String encoding) throws IOException {
        int i = eventCounter;
        // The request id is a uint32 read into a long, so values above Integer.MAX_VALUE, such as
        // 0xFFFFFFFF = 4294967295, stay positive.
        long requestId = SshUint32.readLongFrom(inputStream);
        // The old path comes before the new path; writeTo must keep the same order or the two
        // paths would swap on the other side.
        String oldPath = SshString.readValue(inputStream, encoding);
        String newPath = SshString.readValue(inputStream, encoding);
        SshFxpRename temp = new SshFxpRename(oldPath, newPath);
        // The id is set after construction because the constructor only takes the paths.
        temp.setId(requestId);
        if (AbstractEvent.breakRequested != 0) {
            eventCounter = ++i;
        }
        return temp;
    }

    public SshFxpRename(String oldPath, String newPath) {
        super(TYPE);
        Assert.notNull(oldPath);
        Assert.notNull(newPath);
        this.oldPath = oldPath;
        this.newPath = newPath;
    }
    
    public String getOldPath() {
        return oldPath;
    }
    
    public String getNewPath() {
        return newPath;
    }
    
    @Override
    public void writeTo(OutputStream outStream, String encoding) throws IOException {
        // The superclass writes the packet header first, and the two paths follow as SSH strings
        // in the given encoding.
        super.writeTo(outStream, encoding);
        SshString.writeValue(oldPath, encoding, outStream);
        SshString.writeValue(newPath, encoding, outStream);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        // The dispatcher must be a PacketDispatcher2; any other PacketDispatcher causes a
        // ClassCastException here.
        return ((PacketDispatcher2)dispatcher).onSshFxpRename(this);
    }

    @Override
    public String toString() {
        int count = eventCounter;
        StringBuffer buffer = new StringBuffer();
        // Labels are taken from messages in the order 0, 2, 1: messages[2] precedes the old path
        // and messages[1] precedes the new path.
        buffer.append(messages[0]);
        buffer.append(messages[2]).append(oldPath);
        buffer.append(messages[1]).append(newPath);
        String text = buffer.toString();
        // If eventCounter was nonzero at entry, AbstractEvent.breakRequested is raised by one; the
        // returned text does not depend on this.
        if (count != 0) {
            ++AbstractEvent.breakRequested;
        }
        return text;
    }

    // Applies the single-character key to a one-character encoded string.
    private static char[] decodeChars(java.lang.String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 87;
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
                  z ^= 87;
                  break;
  
              case 0:
                  z ^= 93;
                  break;
  
              case 1:
                  z ^= 3;
                  break;
  
              case 2:
                  z ^= 65;
                  break;
  
              case 3:
                  z ^= 40;
                  break;
            }
            p[t] = (char) z;
        }
        return new String(c).intern();
    }

    /**
     * Label strings for toString, indexed as they are used there.
     */
    private static final String[] messages = 
        { decodeString(decodeChars("")),
          decodeString(decodeChars("")), 
          decodeString(decodeChars("")) };
        
    /**
     * Static counter read by readFrom and toString; readFrom raises it by one only when
     * AbstractEvent.breakRequested is nonzero.
     */
    public static int eventCounter;

}
