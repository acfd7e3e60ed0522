/*
 * Models an SFTP write request: a file handle, a 64-bit byte offset and the data to write at that
 * offset. readFrom parses the id, handle, offset and data in that order, and writeTo emits the
 * superclass header followed by the same three fields in the same order. The arrays passed in are
 * stored and returned as they are, so the caller and the packet share them. accept sends the
 * packet to the dispatcher's write handler.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWrite extends SftpPacket implements Dispatchable {

	public static final int TYPE = 6;

	private final byte[] handle;

	/**
	 * Holds the position in the file where data starts, carried on the wire as an SSH uint64.
	 */
	private final long offset;

	private final byte[] data;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
    
        byte[] handle;
        long offset;
        byte[] data;
        
    	long id = SshUint32.readLongFrom(in);
		handle = SshString.readValue(in);
		offset = SshUint64.readLongFrom(in);
		// The data is read as a length-prefixed SSH string, so it may hold any byte values.
		data = SshString.readValue(in);
        SftpPacket packet = new SshFxpWrite(handle, offset, data);
        packet.setId(id);
        return packet;
	}

	public SshFxpWrite(byte[] handle, long offset, byte[] data) {
		super(TYPE);
		Assert.notNull(handle);
		Assert.notNull(data);
		// The arrays are kept by reference, so changes the caller makes after construction show
		// through the getters and writeTo.
		this.handle = handle;
		this.offset = offset;
		this.data = data;
	}

	public byte[] getHandle() {
		return handle;
	}

	public long getOffset() {
		return offset;
	}

	public byte[] getData() {
		return data;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(handle, out);
		SshUint64.writeLongTo(offset, out);
		// The field order here must stay handle, offset, data to match readFrom.
		SshString.writeValue(data, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpWrite(this);
	}

    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

	public String toString() {
		StringBuffer b = new StringBuffer();
		// The output lists the handle bytes and the offset but leaves out data, so its length does
		// not grow with the payload.
		b.append(labels[2]);
		b.append(labels[1]);
		// Each handle byte is printed as signed decimal, separated by spaces; for example, {3, 0}
		// gives "3 0".
		for (int i = 0; i < handle.length; i++) {
			b.append(handle[i]);
			if (i < handle.length - 1) {
				b.append(' ');
			}
		}
		b.append(labels[0]).append(offset);
		return b.toString();
	}

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x5c);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeString(char[] data) {
        // Each char is XORed with a key picked by index modulo 5; for example, index 8 gives 8 % 5
        // = 3 and key 34.
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 92;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
