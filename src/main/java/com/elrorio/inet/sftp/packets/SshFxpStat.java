/*
 * Models an SFTP stat request that asks for the attributes of a path. readFrom reads the request
 * id and the path, builds the packet with the public constructor and sets the id afterwards.
 * writeTo emits the superclass header followed by the path, and accept routes the packet to the
 * dispatcher's stat handler, returning its reply.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat extends SftpPacket implements Dispatchable {

	public static final int TYPE = 17;

	private final String path;

	/**
	 * Reads the 32-bit id first and the path second; the type byte must already have been consumed
	 * by the caller.
	 */
	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, encoding);
        SftpPacket packet = new SshFxpStat(path);
        // The id is applied after construction because the public constructor accepts only the
        // path.
        packet.setId(id);
        return packet;
	}

	public SshFxpStat(String path) {
		super(TYPE);
		// Null paths are refused here, so the path field is always usable by writeTo and toString.
		Assert.notNull(path);
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		// The path follows the common header, the same order readFrom uses.
		SshString.writeValue(path, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		// Returns the reply produced by the dispatcher's stat handling for this packet.
		return dispatcher.onSshFxpStat(this);
	}

    private static final String prefix = decodeString(decodeChars(""));

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The text is a constant prefix plus the path as given.
		buffer.append(prefix).append(path);
		return buffer.toString();
	}

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x25);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeString(char[] data) {
        // In-place XOR with keys cycled by index modulo 5; for example, index 3 uses key 105.
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 37;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
