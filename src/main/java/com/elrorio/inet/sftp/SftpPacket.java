/*
 * Base class for SFTP packets. It holds the packet type and a request id and writes them as the
 * packet header: the type as one byte, then the id as a uint32. Parsing is dispatched by
 * reflection to a public static reader method on the concrete packet class, whose name comes from
 * readMethodName. Any failure in that lookup or call is rewrapped as SftpException, with a message
 * made of the class name and the original message joined by separator.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SftpPacket {

    private static final String readMethodName;
    private static final Class[] readArgTypes;
    /**
     * Fixed per subclass through the constructor. It is written as the first byte of every packet.
     */
    protected final int type;
    /**
     * Request id, 0 until setId is called. It follows the type byte when the packet is written.
     */
    protected long id = 0;
    private static final String separator = decodeString(decodeChars(""));

    static {
        readMethodName = decodeString(decodeChars(""));
        readArgTypes = new Class[] {java.io.InputStream.class, String.class};
    }

    /**
     * Finds the static reader on clazz with parameters (InputStream, String) and invokes it with a
     * null receiver. If the reader throws, the message names the underlying exception, but the
     * reflection wrapper is kept as the cause. Lookup and access errors are wrapped directly, and
     * an SftpException has its inner exception passed on as the cause.
     */
    public static SftpPacket readFrom(InputStream in, Class clazz, String charsetName) throws SftpException {
        try {
            Method method = clazz.getMethod(readMethodName, readArgTypes);
            return (SftpPacket) method.invoke(null, new Object[] {in, charsetName});
        } catch (InvocationTargetException e) {
            Throwable throwable = e.getTargetException();
            throw new SftpException(throwable.getClass().getName() + separator + throwable.getMessage(), (Exception) e);
        } catch (Exception e) {
            Exception exception = e instanceof SftpException ? ((SftpException) e).getException() : e;
            throw new SftpException(e.getClass().getName() + separator + e.getMessage(), exception);
        }
    }

    /**
     * Resolves the reader method by reflection as the stream overload does, and wraps failures the
     * same way.
     */
    public static SftpPacket readFrom(SshReader in, Class clazz) throws SftpException {
        try {
            Method method = clazz.getMethod(readMethodName, readArgTypes);
            return (SftpPacket) method.invoke(null, new Object[] {in});
        } catch (InvocationTargetException e) {
            Throwable throwable = e.getTargetException();
            throw new SftpException(throwable.getClass().getName() + separator + throwable.getMessage(), (Exception) e);
        } catch (Exception e) {
            Exception exception = e instanceof SftpException ? ((SftpException) e).getException() : e;
            throw new SftpException(e.getClass().getName() + separator + e.getMessage(), exception);
        }
    }

    protected SftpPacket(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void writeTo(OutputStream out, String charsetName) throws IOException {
        Assert.notNull(out);
        // Writes the header only: one type byte, then the id as a 32-bit unsigned value.
        // charsetName plays no part in the header.
        SshByte.writeIntTo(type, out);
        SshUint32.writeLongTo(id, out);
    }

    public void writeTo(SshWriter out) throws IOException {
        Assert.notNull(out);
        out.writeByte(type);
        out.writeUint32(id);
    }

    /**
     * Copies the string into a fresh char array. Only a one-character input gets its single char
     * XORed with 20 here.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 20;
        return chars;
    }

    /**
     * XORs each char in place with a five-entry key chosen by index mod 5. For example, index 5
     * gives 5 % 5 = 0, so that char is XORed with 76. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 76;
                    break;
                case 1:
                    xor = 68;
                    break;
                case 2:
                    xor = 85;
                    break;
                case 3:
                    xor = 32;
                    break;
                default:
                    xor = 20;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }

}
