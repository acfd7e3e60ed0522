/*
 * Stores a PropertyBag as a properties file plus one extra entry, named by key, that holds a
 * signature over the bag's values. write() turns each value into text, signs the concatenated
 * value text with the Signer, and writes everything through a PropertiesFile. read() rebuilds the
 * bag from every entry except the signature one, recomputes the same concatenation and lets the
 * Signer check it. Values are therefore deserialized before the check runs.
 */
package com.elrorio;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.BinaryDataFormat;
import com.elrorio.util.Cast;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Iterator;
import java.util.Properties;

/**
 * Serializes PropertyBag instances to a properties file signed by a Signer.
 * 
 * The signature ensures the PropertyBag values have not been modified after
 * serialization and that the same Signer is used to write and to read the data.
 * 
 * Although most properties are saved to the physical store in clear text, non-String
 * values are saved to the store with Base64 encoding.
 */
public class SignedPropertiesFile implements DataFile<PropertyBag> {

	//
	// Constants
	//

	private static final String DEFAULT_NAME;

	// the plain value types a bag holds; values are read before their signature can be checked
	private static final ObjectInputFilter VALUE_TYPES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;!*");

	//
	// Members
	//
	
	private final DataFile<Properties> propertiesFile;
	/**
	 * Name of the property that carries the signature; read() leaves this entry out of the rebuilt
	 * bag.
	 */
	private final String key;
	private final Signer signer;
	private final BinaryDataFormat format;

	private static final String[] strings;

	//
	// Methods
	//

	public SignedPropertiesFile(DataSource source, String key, Signer signature, BinaryDataFormat format) {
		Assert.notNull(source);
		this.propertiesFile = new PropertiesFile(source);
		Assert.notNull(key);
		this.key = key;
		Assert.notNull(signature);
		this.signer = signature;
		Assert.notNull(format);
		this.format = format;
	}

	public SignedPropertiesFile(DataSource source, Signer signature) {
		this(source, DEFAULT_NAME, signature, new HexFormat(""));
	}

	public SignedPropertiesFile(DataSource source, PublicKey publicKey, PrivateKey privateKey) {
		// Builds the Signer from a key pair with KeyPairSigner.create and keeps the default
		// signature entry name and hex format.
		this(source, KeyPairSigner.create(publicKey, privateKey));
	}

	public boolean writeAllowed() {
		return propertiesFile.writeAllowed();
	}

	public boolean readAllowed() {
		return propertiesFile.readAllowed();
	}

	public void write(PropertyBag value) throws IOException {
		Properties value2 = toProperties(value);
		// The signature covers the original bag's value text, not the Properties. Keys and the
		// Base64 form of values are not part of the signed bytes.
		byte[] signData = concatValues(value);
		String signDataString = format.format(signer.sign(signData));
		value2.setProperty(key, signDataString);
		propertiesFile.write(value2);
	}

	public PropertyBag read() throws IOException {
		Properties foo = propertiesFile.read();
		try {
			// Runtime failures while rebuilding or checking, such as a ClassCastException, are
			// rethrown wrapped in a ReadException.
			PropertyBag result = fromProperties(foo);
			verify(concatValues(result), foo.getProperty(key));
			return result;
		} catch (RuntimeException e) {
			throw new ReadException(e);
		}
	}

	@Override
	public String toString() {
		return strings[3] + 
				propertiesFile + 
				strings[2] + 
				key + 
				'\'' + 
				strings[0] + 
				signer + 
				strings[1] + 
				format + 
				'}';
	}

	//
	// private members
	//

	private Properties toProperties(PropertyBag source) throws IOException {
		boolean stopEarly = PropertyBag.stopEarly;
		Properties result = new Properties();
		for (String name : source.keys()) {
			// The cast throws ClassCastException for any value that is not Serializable, which
			// stops write() before anything is stored.
			result.setProperty(name, toText((Serializable) source.get(name)));
			if (stopEarly) break;
		}
		return result;
	}

	private PropertyBag fromProperties(Properties source) {
		boolean stopEarly = PropertyBag.stopEarly;
		PropertyBag result = new PropertyBag();
		for (Iterator iterator = source.keySet().iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			// the signature entry is not part of the bag
			if (!key.equals(name))
				result.put(name, fromText(source.getProperty(name)));
			if (stopEarly) break;
		}
		return result;
	}

	private String toText(Serializable value) throws IOException {
		// Strings stay plain text; any other value is Java-serialized and then Base64-encoded.
		return Cast.instance(value, String.class) ? (String) value : Base64Format.formatData(serialize(value));
	}

	private Serializable fromText(String value) {
		try {
			// Any failure falls back to the raw text, whether bad Base64, bytes that are not a
			// serialized stream, or a class rejected by VALUE_TYPES.
			return deserialize(Base64Format.parseData(value));
		} catch (Exception e) {
		}
		return value;
	}

	private byte[] serialize(Serializable value) throws IOException {
		MemorySource byteBuffer = new MemorySource();
		ObjectOutputStream output = new ObjectOutputStream(byteBuffer.getOutputStream());
		output.writeObject(value);
		// Closing flushes the object stream so the buffer holds the complete serialized form.
		output.close();
		return byteBuffer.getBuffer();
	}

	private Serializable deserialize(byte[] value) throws Exception {
		MemorySource byteBuffer = new MemorySource(value);
		ObjectInputStream input = new ObjectInputStream(byteBuffer.getInputStream());
		// The filter is installed before readObject, so classes outside the java.lang, java.util
		// and java.math packages are refused while the stream is read.
		input.setObjectInputFilter(VALUE_TYPES);
		return (Serializable) Cast.cast(input.readObject());
	}

	private byte[] concatValues(PropertyBag value) {
		boolean stopEarly = PropertyBag.stopEarly;
		StringBuffer stringBuffer = new StringBuffer();
		Iterator iterator = value.keys().iterator();
		do {
			if (!iterator.hasNext())
				break;
			String key = (String) iterator.next();
			// Values are appended with no separator, in keys() order: values "ab" then "c" give
			// "abc". Verification succeeds only if the rebuilt bag yields the same text in the
			// same order.
			stringBuffer.append((Object) value.get(key));
			if (stopEarly) break;
		} while (true);
		return StringTools.encode(stringBuffer.toString(), strings[5]);
	}

	private void verify(byte[] data, String signature) throws VerificationException {
		// format.parse turns the stored signature text back into bytes before the Signer compares
		// them with the recomputed data.
		byte[] bytes = format.parse(signature);
		if (!signer.verify(data, bytes))
			throw new VerificationException(strings[4]);
	}

	static { // init
		DEFAULT_NAME = decodeString(decodeChars(""));
		strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
	}
	private static char[] decodeChars(String a) {
		char[] a1 = a.toCharArray();
		if (a1.length < 2) a1[0] ^= 0x1C;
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
			case 0: return 0x6;
			case 1: return 0x59;
			case 2: return 0x1c;
			case 3: return 0x7a;
			default: return 0x1c;
		}
	}
}
