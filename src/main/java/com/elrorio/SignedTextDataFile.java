/*
 * Writes a PropertyBag as one piece of text: the values of the configured keys in order, each
 * followed by the separator, then the formatted signature over that text. read() splits the stored
 * text on the separator and rebuilds the signed prefix from the first keys.length fields. It
 * checks that prefix with the Signer and only then turns the fields back into values. The same
 * text encoding, strings[5], is used in both directions, and non-string values travel as Base64 of
 * their Java serialized form.
 */
package com.elrorio;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.BinaryDataFormat;
import com.elrorio.util.HexFormat;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.MemorySource;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * Commons functionality for serialization of PropertyBag instances to a
 * DataSource in an ordered sequence of fields followed by a signature.
 */
public class SignedTextDataFile implements DataFile<PropertyBag> {

	//
	// Constants
	//

	private static final String EMPTY = "";

	//
	// Members
	//
	
	private final DataSource source;
	private final Signer signer;
	private final BinaryDataFormat format;
	private final String separator;
	/**
	 * Field order in the stored text; read() maps field i back to keys[i].
	 */
	private final String[] keys;

	private static final String[] strings;

	//
	// Methods
	//

	public SignedTextDataFile(DataSource source, Signer signature, BinaryDataFormat format, String separator, String... keys) {
		Assert.notNull(source);
		this.source = source;
		Assert.notNull(signature);
		this.signer = signature;
		Assert.notNull(format);
		this.format = format;
		Assert.notNull(separator);
		this.separator = separator;
		Assert.notNull(keys);
		this.keys = keys;
	}

	public SignedTextDataFile(DataSource source, Signer signature, String... keys) {
		this(source, signature, new HexFormat(""), EMPTY, keys);
	}

	public SignedTextDataFile(DataSource source, PublicKey publicKey, PrivateKey privateKey, String... keys) {
		// Builds the Signer with KeyPairSigner.create and otherwise uses the same defaults as the
		// Signer constructor.
		this(source, KeyPairSigner.create(publicKey, privateKey), new HexFormat(""), EMPTY, keys);
	}

	public boolean writeAllowed() {
		return source.writeAllowed();
	}

	public boolean readAllowed() {
		return source.readAllowed();
	}

	public void write(PropertyBag value) throws IOException {
		boolean stopEarly = PropertyBag.stopEarly;
		// With keys {"a","b"}, separator ";" and values "x" and "y", unsigned is "x;y;", and the
		// stored text is "x;y;" followed by the signature.
		String unsigned = join(value);
		byte[] signData_bs = StringTools.encode(unsigned, strings[5]);
		String signData_str = format.format(signer.sign(signData_bs));
		String signed = unsigned + separator + signData_str;

		OutputStream output = this.source.getOutputStream();
		try {
			output.write(StringTools.encode(signed, strings[5]));
		} finally {
			// The stream is closed even when the write fails.
			IOTools.close(output);
		}

		if (AbstractEvent.breakRequested != 0)
			PropertyBag.stopEarly = !stopEarly;
	}

	public PropertyBag read() throws IOException {
		boolean stopEarly = PropertyBag.stopEarly;
		InputStream input = this.source.getInputStream();
		try {
			byte[] byteBuffer = new byte[input.available()];
			IOTools.read(byteBuffer, input);
			String decoded = StringTools.decode(byteBuffer, strings[5]);
			// split treats the separator as a regular expression. A value that itself contains the
			// separator adds fields, which moves every later field out of place.
			String[] values = decoded.split(this.separator);
			// the last field holds the signature
			verify(StringTools.encode(this.joinText(values), strings[5]), values[(values.length - 1)]);
			PropertyBag result = new PropertyBag();
			for (int i = 0; i < this.keys.length; i++) {
				result.put(this.keys[i], fromText(values[i]));
				if (stopEarly) {
					++AbstractEvent.breakRequested;
					break;
				}
			}
			return result;
		} catch (RuntimeException e) {
			// Runtime failures are rethrown wrapped in a ReadException. One example is the
			// ArrayIndexOutOfBoundsException raised when the text has fewer fields than there are
			// keys.
			throw new ReadException(e);
		} finally {
			IOTools.close(input);
		}
	}

	@Override
	public String toString() {
		return strings[1] + 
				source + 
				strings[4] + 
				signer + 
				strings[0] + 
				format + 
				strings[2] + 
				separator + 
				'\'' + 
				strings[3] + 
				Arrays.asList(keys) + 
				'}';
	}

	//
	// private members
	//

	private String join(PropertyBag source) throws IOException {
		boolean stopEarly = PropertyBag.stopEarly;
		StringBuffer result = new StringBuffer();
		int i = 0;
		do {
			if (i >= keys.length)
				break;

			if (i > 0)
				result.append(separator);

			String key = this.keys[i];
			Serializable value = (Serializable) source.get(key);
			result.append(toText(value));
			i++;
		} while (!stopEarly);
		// The trailing separator is part of the signed text, matching what joinText rebuilds on
		// read.
		result.append(separator);
		return result.toString();
	}

	/**
	 * Rebuilds the signed prefix from the first keys.length fields. From ["x","y","SIG"] with
	 * separator ";" it returns "x;y;", the same text join produced.
	 */
	private String joinText(String[] values) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			if (i > 0)
				result.append(separator);
			result.append(values[i]);
		}
		result.append(separator);
		return result.toString();
	}

	private String toText(Serializable value) throws IOException {
		// A null value is not a String, so it is serialized like any other object.
		return value instanceof String ? (String) value : Base64Format.formatData(serialize(value));
	}

	private Serializable fromText(String value) {
		try {
			// Any parse or deserialization failure returns the field text unchanged, which is how
			// plain strings come back.
			return deserialize(Base64Format.parseData(value));
		} catch (Exception e) {
		}
		return value;
	}

	private byte[] serialize(Serializable value) throws IOException {
		MemorySource byteBuffer = new MemorySource();
		ObjectOutputStream output = new ObjectOutputStream(byteBuffer.getOutputStream());
		output.writeObject(value);
		// Closing flushes the object stream so the buffer holds the whole serialized value.
		output.close();
		return byteBuffer.getBuffer();
	}

	private Serializable deserialize(byte[] value) throws Exception {
		MemorySource byteBuffer = new MemorySource(value);
		ObjectInputStream input = new ObjectInputStream(byteBuffer.getInputStream());
		return (Serializable) input.readObject();
	}

	private void verify(byte[] data, String signature) throws VerificationException {
		byte[] bytes = format.parse(signature);
		// format.parse turns the stored signature text back into bytes for the Signer to compare
		// with the recomputed data.
		if (!signer.verify(data, bytes))
			throw new VerificationException(strings[6]);
	}

	static { // init
		strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
	}
	private static char[] decodeChars(String a) {
		char[] a1 = a.toCharArray();
		if (a1.length < 2) a1[0] ^= 0x40;
		return a1;
	}
	private static String decodeString(char[] a) {
		char[] fs = a;
		for (int i = 0, _len = fs.length; i < _len; i++)
			fs[i] ^= decodeShifts(i);
		return new String(fs).intern();
	}
	/**
	 * Supplies the XOR value for each character position, repeating every five.
	 */
	private static int decodeShifts(int i) {
		switch (i % 5) {
			case 0: return 0x6e;
			case 1: return 0x43;
			case 2: return 0x67;
			case 3: return 0xd;
			default: return 0x40;
		}
	}
}
