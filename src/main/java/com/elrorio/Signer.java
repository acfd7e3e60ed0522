package com.elrorio;

/**
 * Defines behavior to sign and verify a serialized data set.
 */
public interface Signer {

	/**
	 * Generates a digital signature on serialized data <code>data</code>.
	 */
	public byte[] sign(byte[] data) throws ArchiveRuntimeException;

	/**
	 * Checks whether data and signature are consistent.
	 */
	public boolean verify(byte[] data, byte[] signature) throws ArchiveRuntimeException;
}
