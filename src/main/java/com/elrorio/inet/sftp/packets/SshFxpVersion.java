/*
 * Models the SFTP version packet: a protocol version number followed by any number of name/data
 * extension pairs. readFrom keeps reading pairs while the stream reports available bytes, so it
 * relies on the stream holding only this packet's body. The constructor copies the given map and
 * getExtensions returns a read-only view, so callers cannot alter the stored mapping. writeTo
 * writes the type byte itself instead of calling the superclass, and sends no request id, which
 * matches readFrom reading the version first.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SshFxpVersion extends SftpPacket {

	public static final int TYPE = 2;

	private final int version;

	/**
	 * Keys are extension names as Strings and values are their byte arrays; as a HashMap it gives
	 * no defined iteration order.
	 */
	private final Map extensions;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		int version = SshUint32.readIntFrom(in);
		Map extensions = new HashMap();
		// Pairs are read until available() reports zero, so an empty remainder yields an empty
		// map.
		while (in.available() > 0) {
            String name = SshString.readValue(in, encoding);
            byte[] data = SshString.readValue(in);
            // A repeated name overwrites the earlier entry, so only the last data for that name is
            // kept.
            extensions.put(name, data);
		}
		return new SshFxpVersion(version, extensions);
	}

	public SshFxpVersion(int version, Map extensions) {
		super(TYPE);
		Assert.notNull(extensions);
		this.version = version;
		// Entries go into a fresh map, so later changes to the caller's map do not reach this
		// packet; the byte arrays themselves are shared, not copied.
		this.extensions = new HashMap();
		this.extensions.putAll(extensions);
	}

	public int getVersion() {
		return version;
	}

	public Map getExtensions() {
		return Collections.unmodifiableMap(extensions);
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		Assert.notNull(out);
		// The header here is only the type byte, with no request id, before the version.
		SshByte.writeIntTo(type, out);
		SshUint32.writeIntTo(version, out);
		// Pairs are written in HashMap iteration order, so the order may differ from the order
		// they were read in.
		Iterator i = extensions.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			SshString.writeValue((String) entry.getKey(), encoding, out);
			SshString.writeValue((byte[]) entry.getValue(), out);
		}
	}

    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(labels[3]);
		buffer.append(labels[1]).append(version);
		Iterator i = extensions.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			buffer.append(labels[0]).append(entry.getKey());
			buffer.append(labels[2]);
			byte[] value = (byte[]) entry.getValue();
			// Each byte is printed as a signed decimal with single spaces between; for example,
			// {1, -2} becomes "1 -2" with no trailing space.
			for (int j = 0; j < value.length; j++) {
				buffer.append(value[j]);
				if (j < value.length - 1) {
					buffer.append(' ');
				}
			}
		}
		return buffer.toString();
	}

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x57);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeString(char[] data) {
        // Chars are XORed with keys cycled by index modulo 5; for example, index 6 gives key 58.
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 87;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
