/*
 * Converts DSA keys and signatures between Java security objects and the SSH wire encoding for one
 * connection. handle(HandlerEvent) binds this instance to five request types on the connection
 * context, and each request fired there afterwards reaches the matching handler. That handler
 * fills in the result or, for a non-DSA key or another algorithm name, returns without touching
 * the request. Public keys travel as the algorithm name followed by p, q, g and y as mpints.
 * Signatures travel as the name followed by a 40-byte string holding r then s, converted from and
 * to the DER form that java.security.Signature produces and expects.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DSAFormatService implements TaskEventHandler, StorePublicKeyRequest.Handler,
		RestorePublicKeyRequest.Handler, SignDataRequest.Handler, RestoreSignatureRequest.Handler,
		VerifySignatureRequest.Handler {

	/**
	 * JCA algorithm name passed to Signature.getInstance when signing and verifying.
	 */
	private final static String signatureAlgorithm;

	/**
	 * JCA algorithm name used to obtain the KeyFactory that rebuilds public keys.
	 */
	private final static String keyAlgorithm;

	/**
	 * SSH name written at the start of every key and signature blob and checked when one is read
	 * back.
	 */
	private final static String algorithmName;

	/**
	 * Byte widths of r and s in the SSH signature value; toDerSignature splits the 40-byte value
	 * at rLength.
	 */
	private final static int rLength = 20;

	private final static int sLength = 20;

	/**
	 * An empty name makes signing and verifying use the default provider lookup; null is rejected
	 * by the constructor.
	 */
	private final String providerName;

	private final Logger logger;

	/**
	 * Looked up by index: 1 goes with every SshString name write and read, 4 names the logger, 6
	 * is the assertion message for a wrong name, and the rest are warning texts.
	 */
	private final static String[] strings;

	static {
		// Filled in the static initializer, so these values and the three algorithm names exist
		// before any instance is built.
		strings = new String[]{
				unscramble(toXorChars("")),
				unscramble(toXorChars("")),
				unscramble(toXorChars("")),
				unscramble(toXorChars("")),
				unscramble(toXorChars("")),
				unscramble(toXorChars("")),
				unscramble(toXorChars(""))};

		signatureAlgorithm = unscramble(toXorChars(""));
		keyAlgorithm = unscramble(toXorChars(""));
		algorithmName = unscramble(toXorChars(""));
	}

	public DSAFormatService(String providerName) {
		Assert.notNull(providerName);
		this.providerName = providerName;
		logger = Logger.getLogger(
				strings[4]);
	}

	/**
	 * Until this runs on a context, none of the other handle methods is reached through that
	 * context.
	 */
	public void handle(HandlerEvent handlerEvent) {
		ConnectionContext connectionContext = handlerEvent.getContext();
		connectionContext.bind(StorePublicKeyRequest.class, this);
		connectionContext.bind(RestorePublicKeyRequest.class, this);
		connectionContext.bind(SignDataRequest.class, this);
		connectionContext.bind(RestoreSignatureRequest.class, this);
		connectionContext.bind(VerifySignatureRequest.class, this);
	}

	public void handle(StorePublicKeyRequest storePublicKeyRequest) {
		PublicKey publicKey = storePublicKeyRequest.getPublicKey();
		// A non-DSA key is ignored, so the request gets no key data from this handler.
		if (!(publicKey instanceof DSAPublicKey)) {
			return;
		}

		DSAPublicKey dsaPublicKey = (DSAPublicKey) publicKey;
		DSAParams dsaParams = dsaPublicKey.getParams();

		ByteArrayOutputStream keyData = new ByteArrayOutputStream();
		try {
			SshString
					.writeValue(algorithmName, strings[1], keyData);
			// The order p, q, g, y must match the reads in the RestorePublicKeyRequest handler;
			// toByteArray gives big-endian two's-complement bytes.
			SshMpint.writeValue(dsaParams.getP().toByteArray(), keyData);
			SshMpint.writeValue(dsaParams.getQ().toByteArray(), keyData);
			SshMpint.writeValue(dsaParams.getG().toByteArray(), keyData);
			SshMpint.writeValue(dsaPublicKey.getY().toByteArray(), keyData);

			storePublicKeyRequest.setKeyData(keyData.toByteArray());

		} catch (Throwable t) {
			// Any failure is only logged, so the request is left without key data.
			logger.log(Level.WARNING, strings[3], t);
		}
	}

	public void handle(RestorePublicKeyRequest restorePublicKeyRequest) {
		// The name inside the blob is checked again below, so the request's algorithm and the
		// embedded name must both match.
		if (!algorithmName.equals(restorePublicKeyRequest.getAlgorithm())) {
			return;
		}

		ByteArrayInputStream keyData = new ByteArrayInputStream(restorePublicKeyRequest.getKeyData());
		try {
			Assert.isTrue(SshString
					.readValue(keyData, strings[1]).equals(
					algorithmName), strings[6]);

			BigInteger p = new BigInteger(SshMpint.readValue(keyData));
			BigInteger q = new BigInteger(SshMpint.readValue(keyData));
			BigInteger g = new BigInteger(SshMpint.readValue(keyData));
			BigInteger y = new BigInteger(SshMpint.readValue(keyData));

			// DSAPublicKeySpec takes y first, unlike the wire order.
			DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(y, p, q, g);
			KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);

			PublicKey publicKey = keyFactory.generatePublic(dsaPublicKeySpec);
			restorePublicKeyRequest.setPublicKey(publicKey);
		} catch (Throwable t) {
			logger.log(Level.WARNING, strings[5], t);
		}
	}


	public void handle(SignDataRequest signDataRequest) {
		PrivateKey privateKey = signDataRequest.getPrivateKey();
		if (!(privateKey instanceof DSAPrivateKey)) {
			return;
		}

		ByteArrayOutputStream signatureData = new ByteArrayOutputStream();
		try {
			// A non-empty provider name pins the implementation; an empty one lets the JCA choose.
			Signature signature = providerName.length() > 0 ? Signature.getInstance(
					signatureAlgorithm, providerName) : Signature.getInstance(
					signatureAlgorithm  );
			signature.initSign(privateKey);
			signature.update(signDataRequest.getData());

			// sign() returns DER: SEQUENCE tag at index 0, its length at 1, INTEGER tag at 2, r's
			// length at 3 with r from 4, then s's tag at 4+rLength, its length at rLength+5 and s
			// from rLength+6.
			byte[] rawSignature = signature.sign();

			// This local shadows the static field and holds the real DER length, which is 21 when
			// a zero sign byte precedes a high-bit value and below 20 when r has leading zeros.
			// For a 21-byte r, s's length is read at index 26.
			byte rLength = rawSignature[3];
			byte[] r = toFixedLength(rawSignature, 4, rLength, 20);
			byte sLength = rawSignature[rLength + 5];
			byte[] s = toFixedLength(rawSignature, rLength + 6, sLength, 20);

			byte[] rs = new byte[r.length + s.length];
			System.arraycopy(r, 0, rs, 0, r.length);
			System.arraycopy(s, 0, rs, r.length, s.length);

			SshString.writeValue(algorithmName, strings[1], signatureData);
			SshString.writeValue(rs, signatureData);

			signDataRequest.setSignature(signatureData.toByteArray());

		} catch (Throwable t) {
			logger.log(Level.WARNING, strings[0], t);
		}
	}

	public void handle(RestoreSignatureRequest restoreSignatureRequest) {
		try {
			// Failures are logged and the request is left without a signature.
			restoreSignatureRequest.setSignature(toDerSignature(restoreSignatureRequest.getRawData()));
		} catch (Throwable t) {
			logger.log(Level.WARNING, strings[0], t);
		}
	}

	public void handle(VerifySignatureRequest verifySignatureRequest) {
		PublicKey publicKey = verifySignatureRequest.getPublicKey();
		if (!(publicKey instanceof DSAPublicKey)) {
			return;
		}

		try {
			Signature signature = providerName.length() > 0 ? Signature.getInstance(
					signatureAlgorithm, providerName) : Signature.getInstance(
					signatureAlgorithm  );
			signature.initVerify(publicKey);
			signature.update(verifySignatureRequest.getData());

			// Only a successful verification marks the request handled; a false result or an
			// exception leaves it unhandled.
			if (signature.verify(toDerSignature(verifySignatureRequest.getRawSignature()))) {
				verifySignatureRequest.setHandled();
			}
		} catch (Throwable t) {
			logger.log(Level.WARNING, strings[2], t);
		}
	}

	/**
	 * Reverses the signing layout by checking the name, taking r from bytes 0 to 19 and s from 20
	 * to 39 of the inner string, and wrapping each as a positive DER INTEGER. Failures are
	 * rethrown unchecked, so each caller's own catch logs them.
	 */
	private byte[] toDerSignature(byte[] rawSignature) {
		ByteArrayInputStream input = new ByteArrayInputStream(rawSignature);
		try {
			Assert.isTrue(SshString
					.readValue(input, strings[1]).equals(
					algorithmName), strings[6]);

			byte[] rawBytes = SshString.readValue(input);
			byte[] r = toMpintBytes(rawBytes, 0, rLength);
			byte[] s = toMpintBytes(rawBytes, rLength, sLength);


			// DER SEQUENCE (0x30) of two INTEGERs (0x02)
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			output.write(48);
			// Counts both tags and both length bytes; each INTEGER is at most 21 bytes, so the
			// total stays within the single-byte length form.
			output.write(r.length + s.length + 4);
			output.write(2);
			output.write(r.length);
			output.write(r);
			output.write(2);
			output.write(s.length);
			output.write(s);
			return output.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Strips leading zero bytes and, when the first remaining byte is negative as a Java byte,
	 * prepends one zero so the INTEGER stays positive. Example: 00 00 85 followed by 17 bytes
	 * leaves 18 bytes starting 85, which is negative, so a 19-byte array beginning 00 85 is
	 * returned.
	 */
	private byte[] toMpintBytes(byte[] rsArray, int offset, int length) {
		while (length > 0 && rsArray[offset] == 0) {
			offset ++;
			length --;
		}

		int valueLength = rsArray[offset] > 0 ? length : length + 1;
		int valueOffset = rsArray[offset] > 0 ? 0 : 1;

		byte[] value = new byte[valueLength];
		System.arraycopy(rsArray, offset, value, valueOffset, length);

		return value;
	}

	/**
	 * Drops leading bytes while the value is longer than fixedLength and right-aligns shorter
	 * values. Example: a 21-byte r starting 00 loses that byte, while a 19-byte r is copied to
	 * index 1 of a 20-byte array, leaving index 0 zero.
	 */
	private byte[] toFixedLength(byte[] value, int offset, int length, int fixedLength) {
		while (length > fixedLength) {
			offset ++;
			length --;
		}

		byte[] fixedValue = new byte[fixedLength];
		System.arraycopy(value, offset, fixedValue, fixedLength - length, length);

		return fixedValue;
	}

	/**
	 * Returns the characters of str, with the first one XORed with 'a' when there are fewer than
	 * two.
	 */
	private static char[] toXorChars(String str) {
		char[] value = str.toCharArray();
		if (value.length < 2) {
			value[0] ^= 'a';
		}
		return value;
	}

	/**
	 * XORs each character in place with one of five masks chosen by index modulo 5, then returns
	 * the interned string.
	 */
	private static String unscramble(char[] value) {
		for (int index = 0, size = value.length; size > index; index++) {
			int mask;

			switch(index % 5) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 119;
					break;
				default:
					mask = 97;
					break;
			}

			value[index] ^= mask;
		}

		return new String(value).intern();
	}

}
