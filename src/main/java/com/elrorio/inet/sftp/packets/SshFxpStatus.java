/*
 * Models an SFTP status reply that holds a request id and a 32-bit status code. readFrom reads the
 * id and then the code and builds the packet through a private constructor that also sets the id.
 * writeTo appends the code after the superclass header. Unlike the request packets, this class
 * does not implement Dispatchable, so it has no accept method.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus extends SftpPacket {

	public static final int TYPE = 101;

	/**
	 * Holds the raw status code as read or given; no range check is made, so any int is accepted.
	 */
	protected final int code;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		int code = SshUint32.readIntFrom(in);
		return new SshFxpStatus(id, code);
	}

	/**
	 * Serves readFrom: it chains to the public constructor, then records the id taken from the
	 * stream.
	 */
	private SshFxpStatus(long id, int code) {
		this(code);
		setId(id);
	}

	public SshFxpStatus(int code) {
		super(TYPE);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		// The code is written as a uint32 after the header, matching the order readFrom reads.
		SshUint32.writeIntTo(code, out);
	}

    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(labels[0]);
		// The code is printed in decimal after the two fixed labels.
		buffer.append(labels[1]).append(code);
		return buffer.toString();
	}

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 9);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeString(char[] data) {
        // The key for each index comes from index modulo 5; for example, index 9 gives 9 % 5 = 4
        // and the default key 9.
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 9;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
