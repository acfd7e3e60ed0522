/*
 * Models an SFTP remove-directory request that carries a request id and a directory path. readFrom
 * parses the id and then the path from a stream and builds the packet through the private
 * constructor. writeTo emits the superclass header followed by the path, which is the layout
 * readFrom expects after the header. accept hands the packet to a PacketDispatcher's rmdir handler
 * and returns whatever reply packet that handler produces.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdir extends SftpPacket implements Dispatchable {

	public static final int TYPE = 15;

	private final String path;

	/**
	 * Reads the 32-bit request id, then the path string decoded with the given encoding; no type
	 * byte is read here, so the stream must already be past it.
	 */
	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, encoding);
		return new SshFxpRmdir(id, path);
	}

	/**
	 * Used by readFrom: it delegates to the public constructor for the type and null check, then
	 * applies the id read from the wire.
	 */
	private SshFxpRmdir(long id, String path) {
		this(path);
		setId(id);
	}

	public SshFxpRmdir(String path) {
		super(TYPE);
		// A null path is rejected at construction, so getPath, writeTo and toString never see
		// null.
		Assert.notNull(path);
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		// The path must follow the common header written by the superclass to match the order
		// readFrom parses.
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		// Double dispatch: the dispatcher picks its rmdir handling from the method called, and its
		// result becomes this call's reply.
		return dispatcher.onSshFxpRmdir(this);
	}

    private static final String prefix = decodeString(decodeChars(""));

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The output is a fixed prefix followed by the raw path.
		buffer.append(prefix).append(path);
		return buffer.toString();
	}

    /**
     * Converts to a char array and XORs the char only for a one-char input; inputs of two or more
     * chars pass through unchanged.
     */
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x31);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeString(char[] data) {
        // Each char is XORed in place with one of five keys chosen by index modulo 5; for example,
        // index 7 gives 7 % 5 = 2 and key 58, and interning lets equal results share one instance.
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 49;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
