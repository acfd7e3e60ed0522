/*
 * Models an SFTP set-attributes request that names a path and the attributes to apply to it.
 * readFrom parses the request id, the path and then an SftpFileAttributes block, builds the packet
 * with the public constructor and sets the id afterwards. writeTo emits the superclass header, the
 * path and the attributes in that same order. accept routes the packet to the dispatcher's setstat
 * handler. Both fields are required and stay fixed for the packet's life.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstat extends SftpPacket implements Dispatchable {

	public static final int TYPE = 9;

	private final String path;

	private final SftpFileAttributes attrs;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        SftpFileAttributes attrs;
        
    	long id = SshUint32.readLongFrom(in);
		String path = SshString.readValue(in, encoding);
		// Attributes come last on the wire, so they are parsed only after the path string has been
		// fully consumed.
		attrs = SftpFileAttributes.readFrom(in, encoding);
        SftpPacket packet = new SshFxpSetstat(path, attrs);
        // The public constructor takes no id, so the id read from the stream is applied after
        // construction.
        packet.setId(id);
        return packet;
	}

	public SshFxpSetstat(String path, SftpFileAttributes attrs) {
		super(TYPE);
		Assert.notNull(path);
		// Both path and attributes are rejected when null, so writeTo can serialize them without
		// checks.
		Assert.notNull(attrs);
		this.path = path;
		this.attrs = attrs;
	}

	public String getPath() {
		return path;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
		// The attributes serialize themselves with the same encoding, after the path, mirroring
		// the read order.
		attrs.writeTo(out, encoding);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpSetstat(this);
	}

    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Labels are appended in the order 0, 2, 1: the path pairs with labels[2] and the
		// attributes with labels[1], and the attributes are rendered through their own toString.
		buffer.append(labels[0]);
		buffer.append(labels[2]).append(path);
		buffer.append(labels[1]).append(attrs);
		return buffer.toString();
	}

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x65);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeString(char[] data) {
        // Each char is XORed with a key cycled by index modulo 5; for example, index 5 gives 5 % 5
        // = 0 and key 64.
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 101;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
