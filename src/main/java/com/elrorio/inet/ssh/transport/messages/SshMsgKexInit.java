/*
 * Represents the key exchange init message with type code 20. It carries a 16-byte cookie, ten
 * algorithm and language name lists, a first-packet-follows flag and a reserved 32-bit value. An
 * instance is built in one of two ways. The no-argument constructor makes a random cookie and
 * leaves the name lists to the setters. The byte-array constructor parses a received message and
 * keeps its exact bytes in rawBytes. writeTo emits those kept bytes when present and otherwise
 * encodes the fields in wire order. The static useRawBytes flag is shared by all instances and
 * controls whether field encoding also runs after the kept bytes.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

public class SshMsgKexInit extends Message implements TransportDispatchable {
    
    public static final int TYPE = 20;
    /**
     * Wire length of the cookie; setCookie rejects any other length.
     */
    private static final int COOKIE_SIZE = 16;
    private byte[] cookie;
    private SshNameList kexAlgorithms;
    private SshNameList serverHostKeyAlgorithms;
    private SshNameList clientServerEncryptionAlgorithms;
    private SshNameList serverClientEncryptionAlgorithms;
    private SshNameList clientServerMacAlgorithms;
    private SshNameList serverClientMacAlgorithms;
    private SshNameList clientServerCompressionAlgorithms;
    private SshNameList serverClientCompressionAlgorithms;
    private SshNameList clientServerLanguages;
    private SshNameList serverClientLanguages;

    private SshBoolean firstKexPacketFollows;
    private long reserved;
    /**
     * Null for locally built messages. For parsed messages it holds the complete message starting
     * with the type byte.
     */
    private byte[] rawBytes = null;
    /**
     * Public, static and mutable, so every instance on every thread sees a change to it on its
     * next writeTo.
     */
    public static boolean useRawBytes;
    /**
     * Built once at class load through encodeChars and decodeString. Entry 13 is the setCookie
     * error prefix; the other entries label fields in toString.
     */
    private static final String[] encodedStrings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};


    /**
     * Sizes the buffer from available() plus one, so the stream must hold exactly the rest of this
     * message. For example, with 100 bytes available the array has 101 bytes: index 0 gets type 20
     * and bytes 1 to 100 are filled from the stream. The result is then parsed by the byte-array
     * constructor, which skips that leading type byte.
     */
    public static SshMsgKexInit readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        byte[] rawBytes = new byte[ in.available() + 1 ];
        rawBytes[0] = SshMsgKexInit.TYPE;
        ReadUtil.read(rawBytes, 1, rawBytes.length - 1, in);
        return new SshMsgKexInit(rawBytes);
    }




    /**
     * Fills the cookie from a new SecureRandom, sets the flag to false and reserved to 0. All ten
     * name lists stay null, so they must be set before writeTo, which calls writeTo on each of
     * them.
     */
    public SshMsgKexInit() {
        super(TYPE);
        this.cookie = new byte[COOKIE_SIZE];
        SecureRandom random = new SecureRandom();
        random.nextBytes(cookie);
        this.firstKexPacketFollows = SshBoolean.FALSE;
        this.reserved = 0;
    }

    /**
     * Parses fields in the exact wire order: type byte (read and discarded), cookie, the ten name
     * lists, flag, reserved. Each value goes through its setter, so a wrong cookie length or a
     * null list fails the asserts.
     */
    public SshMsgKexInit(byte[] data) throws IOException {
        super(TYPE);
        boolean previousUseRawBytes = useRawBytes;
        this.rawBytes = data;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        SshByte.readIntFrom(in);
        this.setCookie(ReadUtil.read(COOKIE_SIZE, in));
        this.setKexAlgorithms(SshNameList.readFrom(in));
        this.setServerHostKeyAlgorithms(SshNameList.readFrom(in));
        this.setClientServerEncryptionAlgorithms(SshNameList.readFrom(in));
        this.setServerClientEncryptionAlgorithms(SshNameList.readFrom(in));
        this.setClientServerMacAlgorithms(SshNameList.readFrom(in));
        this.setServerClientMacAlgorithms(SshNameList.readFrom(in));
        this.setClientServerCompressionAlgorithms(SshNameList.readFrom(in));
        this.setServerClientCompressionAlgorithms(SshNameList.readFrom(in));
        this.setClientServerLnguages(SshNameList.readFrom(in));
        this.setServerClientLanguages(SshNameList.readFrom(in));
        this.setFirstKexPacketFollows(SshBoolean.readFrom(in));
        this.setReserved(SshUint32.readLongFrom(in));
        if (AbstractEvent.breakRequested != 0) {
            useRawBytes = ! previousUseRawBytes;
        }
    }

    public byte[] getCookie() {
        return this.cookie;
    }


    /**
     * Requires exactly COOKIE_SIZE bytes. A 15-byte array fails with the entry-13 message followed
     * by 15.
     */
    public void setCookie(byte[] cookie) {
        Assert.notNull(cookie);
        Assert.isTrue(cookie.length == SshMsgKexInit.COOKIE_SIZE,
                encodedStrings[13] + cookie.length);
        this.cookie = cookie;
    }


    public SshNameList getKexAlgorithms() {
        return this.kexAlgorithms;
    }


    public void setKexAlgorithms(SshNameList kexAlgorithms) {
        Assert.notNull(kexAlgorithms);
        this.kexAlgorithms = kexAlgorithms;
    }


    public SshNameList getServerHostKeyAlgorithms() {
        return this.serverHostKeyAlgorithms;
    }


    public void setServerHostKeyAlgorithms(SshNameList serverHostKeyAlgorithms) {
        Assert.notNull(serverHostKeyAlgorithms);
        this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
    }


    public SshNameList getClientServerEncryptionAlgorithms() {
        return this.clientServerEncryptionAlgorithms;
    }


    public void setClientServerEncryptionAlgorithms(SshNameList clientServerEncryptionAlgorithms) {
        Assert.notNull(clientServerEncryptionAlgorithms);
        this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;
    }


    public SshNameList getServerClientEncryptionAlgorithms() {
        return this.serverClientEncryptionAlgorithms;
    }


    public void setServerClientEncryptionAlgorithms(SshNameList serverClientEncryptionAlgorithms) {
        Assert.notNull(serverClientEncryptionAlgorithms);
        this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;
    }


    public SshNameList getClientServerMacAlgorithms() {
        return this.clientServerMacAlgorithms;
    }


    public void setClientServerMacAlgorithms(SshNameList clientServerMacAlgorithms) {
        Assert.notNull(clientServerMacAlgorithms);
        this.clientServerMacAlgorithms = clientServerMacAlgorithms;
    }


    public SshNameList getServerClientMacAlgorithms() {
        return this.serverClientMacAlgorithms;
    }


    public void setServerClientMacAlgorithms(SshNameList serverClientMacAlgorithms) {
        Assert.notNull(serverClientMacAlgorithms);
        this.serverClientMacAlgorithms = serverClientMacAlgorithms;
    }


    public SshNameList getClientServerCompressionAlgorithms() {
        return this.clientServerCompressionAlgorithms;
    }


    public void setClientServerCompressionAlgorithms(SshNameList clientServerCompressionAlgorithms) {
        Assert.notNull(clientServerCompressionAlgorithms);
        this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;
    }


    public SshNameList getServerClientCompressionAlgorithms() {
        return this.serverClientCompressionAlgorithms;
    }


    public void setServerClientCompressionAlgorithms(SshNameList serverClientCompressionAlgorithms) {
        Assert.notNull(serverClientCompressionAlgorithms);
        this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;
    }


    public SshNameList getClientServerLnguages() {
        return this.clientServerLanguages;
    }


    /**
     * Setter for the client-to-server language list. The odd spelling is part of its public name
     * and is also used by the parsing constructor.
     */
    public void setClientServerLnguages(SshNameList clientServerLanguages) {
        Assert.notNull(clientServerLanguages);
        this.clientServerLanguages = clientServerLanguages;
    }


    public SshNameList getServerClientLanguages() {
        return this.serverClientLanguages;
    }


    public void setServerClientLanguages(SshNameList serverClientLanguages) {
        Assert.notNull(serverClientLanguages);
        this.serverClientLanguages = serverClientLanguages;
    }


    public SshBoolean getFirstKexPacketFollows() {
        return this.firstKexPacketFollows;
    }


    public void setFirstKexPacketFollows(SshBoolean firstKexPacketFollows) {
        Assert.notNull(firstKexPacketFollows);
        this.firstKexPacketFollows = firstKexPacketFollows;
    }


    public long getReserved() {
        return this.reserved;
    }


    /**
     * Accepts any long and performs no range check before writeTo encodes it as a uint32.
     */
    public void setReserved(long reserved) {
        this.reserved = reserved;
    }


    /**
     * For a parsed message the received bytes, type byte included, are written back unchanged. The
     * method then stops unless useRawBytes is set. Otherwise it writes the type code via the
     * superclass and every field in the same order the byte-array constructor reads them.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (rawBytes != null) {
            out.write(rawBytes);
            if (! useRawBytes) {
                return;
            }
        }
        super.writeTo(out);
        out.write(this.cookie);
        kexAlgorithms.writeTo(out);
        serverHostKeyAlgorithms.writeTo(out);
        clientServerEncryptionAlgorithms.writeTo(out);
        serverClientEncryptionAlgorithms.writeTo(out);
        clientServerMacAlgorithms.writeTo(out);
        serverClientMacAlgorithms.writeTo(out);
        clientServerCompressionAlgorithms.writeTo(out);
        serverClientCompressionAlgorithms.writeTo(out);
        clientServerLanguages.writeTo(out);
        serverClientLanguages.writeTo(out);
        firstKexPacketFollows.writeTo(out);
        SshUint32.writeLongTo(reserved, out);
    }


    /**
     * Hands the message to the dispatcher's key exchange init handler and returns its result.
     */
    public boolean accept(TransportMessageDispatcher disp) {
        return disp.onSshMsgKexInit(this);
    }


    /**
     * Labels each field with an entry from the string table, starting with entry 12, and appends
     * the fields in wire order. Null name lists print as null.
     */
    @Override
    public String toString() {
        boolean previousUseRawBytes = useRawBytes;
        StringBuffer result = new StringBuffer();
        result.append(encodedStrings[12]);
        result.append(encodedStrings[3]).append(kexAlgorithms);
        result.append(encodedStrings[2]).append(serverHostKeyAlgorithms);
        result.append(encodedStrings[5]).append(clientServerEncryptionAlgorithms);
        result.append(encodedStrings[4]).append(serverClientEncryptionAlgorithms);
        result.append(encodedStrings[9]).append(clientServerMacAlgorithms);
        result.append(encodedStrings[0]).append(serverClientMacAlgorithms);
        result.append(encodedStrings[1]).append(clientServerCompressionAlgorithms);
        result.append(encodedStrings[7]).append(serverClientCompressionAlgorithms);
        result.append(encodedStrings[10]).append(clientServerLanguages);
        result.append(encodedStrings[11]).append(serverClientLanguages);
        result.append(encodedStrings[6]).append(firstKexPacketFollows);
        result.append(encodedStrings[8]).append(reserved);
        String toString = result.toString();
        if (previousUseRawBytes) {
            AbstractEvent.breakRequested = AbstractEvent.breakRequested + 1;
        }
        return toString;
    }

    /**
     * Changes the first char only for inputs shorter than two chars; longer ones pass through
     * unchanged.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by position modulo 5 and returns the interned
     * string.
     */
    private static String decodeString(char[] aChars) {
        char[] decChars = aChars;
        for (int i = 0, n = decChars.length; i < n; i++) {
            decChars[i] ^= (char) (i % 5 == 0 ? 71 :
                    (i % 5 == 1 ? 27 :
                            (i % 5 == 2 ? 104 :
                                    (i % 5 == 3 ? 11 : 106))));
         }
        return new String(decChars).intern();
    }

}
