/*
 * Specialises the version-3 client for protocol version 4 by registering version-4 reply classes
 * and sending request packets that carry SftpFileAttributes2. The public constructor registers
 * readers before initProtocol, while the protected one leaves both steps to the subclass. The file
 * factories require an SftpFile4 parent, and the one that takes attributes also requires
 * SftpFileAttributes2. stat, lstat and fstat request the same attribute set from getStatFlags.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v4.packets.AttributePresenceFlags2;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.sftp.v4.packets.SshFxpAttrs2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFsetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpLstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpMkdir2;
import com.elrorio.inet.sftp.v4.packets.SshFxpName2;
import com.elrorio.inet.sftp.v4.packets.SshFxpOpen2;
import com.elrorio.inet.sftp.v4.packets.SshFxpSetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpStat2;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

/**
 * Implementation of SFTP protocol version 4.
 */
public class SftpClient4 extends SftpClient3 {

    public static final int VERSION = 4;

    /**
     * Used when this class itself is the final client, with VERSION as the protocol number.
     */
    public SftpClient4(Connection connection, SftpConfiguration conf) throws IOException {
        super(VERSION, connection, conf);
        // Readers are registered before initProtocol runs, so any reply it reads is parsed with
        // the version-4 classes.
        setupReader();
        initProtocol();
    }

    /**
     * Lets a subclass pass its own version; it calls neither setupReader nor initProtocol, so the
     * subclass constructor has to.
     */
    protected SftpClient4(
        int version, Connection connection, SftpConfiguration conf) throws IOException
    {
        super(version, connection, conf);
    }

    @Override
    protected void setupReader() {
        // The version-3 set is registered first; 101, 104 and 105 are the SFTP status, name and
        // attrs reply codes, here mapped to the version-4 classes.
        super.setupReader();
        registerPacket(105, SshFxpAttrs2.class);
        registerPacket(104, SshFxpName2.class);
        registerPacket(101, SshFxpStatus2.class);
    }

    /**
     * Creates instance of <code>JFile</code> with specified pathname.
     *
     * @param path filepath
     * @return instance of <code>JFile</code>
     */
    @Override
    public JFile getFile(String path) {
        Assert.notNull(path);
        // The root-level factory needs only a non-null path; no server request is made.
        return new SftpFile4(path, this);
    }

    public static boolean clientFlag;

    /**
     * Creates instance of <code>SftpFile</code> with specified parent and
     * pathname.
     *
     * @param parent parent file
     * @param path   filepath
     * @return instance of <code>SftpFile</code>
     */
    @Override
    public JFile getFile(JFile parent, String path) {
        boolean toggle = clientFlag;
        Assert.notNull(parent);
        Assert.notNull(path);
        // The instanceof check guards the cast below; a null parent is already rejected by the
        // check above.
        Assert.isTrue(parent instanceof SftpFile4, messages[1]);
        SftpFile4 sftpFile = new SftpFile4((SftpFile4) parent, path, this);
        if (AbstractEvent.counter != 0) {
            clientFlag = !toggle;
        }
        return sftpFile;
    }

    /**
     * Creates instance of <code>JFile</code> based on specified parent,
     * file name and extended file attributes.
     *
     * @param parent file parent
     * @param name   file name
     * @param attr   file extended attributes
     * @return instance of <code>JFile</code>
     */
    @Override
    public JFile getFile(JFile parent, String name, SftpFileAttributes attr) {
        boolean toggle = clientFlag;
        Assert.notNull(parent);
        Assert.notNull(name);
        Assert.isTrue(parent instanceof SftpFile4, messages[1]);
        // A null attr fails instanceof, so this factory, unlike the version-3 types, always
        // requires a non-null SftpFileAttributes2.
        Assert.isTrue(attr instanceof SftpFileAttributes2, messages[0]);
        SftpFile4 sftpFile = new SftpFile4((SftpFile4) parent, name, (SftpFileAttributes2) attr, this);
        if (toggle) {
            int eventCount = AbstractEvent.counter;
            eventCount++;
            AbstractEvent.counter = eventCount;
        }
        return sftpFile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mkdir(String path, SftpFileAttributes attr) throws SftpException {
        // attr is cast without a check, so a version-3 attribute object raises ClassCastException
        // while null passes on to the packet.
        sendStatusRequest(new SshFxpMkdir2(path, (SftpFileAttributes2) attr));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SftpFileAttributes stat(String path) throws SftpException {
        // The reply is parsed by getStat and returned as version-4 attributes requested with the
        // flags from getStatFlags.
        return getStat(new SshFxpStat2(path, getStatFlags()));
    }

    /**
     * Retrieves attribute flags for stat request.
     *
     * @return {@code AttributePresenceFlags2} object
     */
    protected AttributePresenceFlags2 getStatFlags() {
        // A new flags object is built on each call, so changing one request's flags never affects
        // another; it asks for creation time, owner and group, permissions and size.
        AttributePresenceFlags2 flags = new AttributePresenceFlags2();
        flags.setCreateTimePresent();
        flags.setOwnerGroupPresent();
        flags.setPermissionsPresent();
        flags.setSizePresent();
        return flags;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SftpFileAttributes lstat(String path) throws SftpException {
        return getStat(new SshFxpLstat2(path, getStatFlags()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SftpFileAttributes fstat(byte[] handle) throws SftpException {
        // Same attribute set as stat, but addressed by an open handle rather than a path.
        return getStat(new SshFxpFstat2(handle, getStatFlags()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStat(String path, SftpFileAttributes attr) throws SftpException {
        // As in mkdir, attr is cast, so only SftpFileAttributes2 or null get past this line.
        sendStatusRequest(new SshFxpSetstat2(path, (SftpFileAttributes2) attr));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFstat(byte[] handle, SftpFileAttributes attr) throws SftpException {
        sendStatusRequest(new SshFxpFsetstat2(handle, (SftpFileAttributes2) attr));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] open(String path, JFileOpenFlags flags, JAcl.Mask acl,
        SftpFileAttributes attr) throws SftpException
    {
        // The version-4 open packet also carries the ACL mask, which the version-3 request lacks.
        return open(new SshFxpOpen2(path, flags, acl, (SftpFileAttributes2) attr));
    }

    /**
     * Index 1 is the message for a parent that is not SftpFile4, and index 0 is the message for
     * attributes that are not SftpFileAttributes2.
     */
    private static final String[] messages = new String[]{decode(decodeChars("")),
            decode(decodeChars(""))};

    // Decodes an obfuscated string constant (first step).
    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 0x51;
        }
        return a;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decode(char[] c) {
        // Each char is XORed with a key chosen by index mod 5 and the result is interned.
        for (int i = 0; c.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 81;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }

}
