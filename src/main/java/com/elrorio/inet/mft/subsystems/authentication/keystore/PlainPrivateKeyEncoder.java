/*
 * Encodes a private key as the raw bytes from getEncoded, with no password or wrapping. ViewHelper
 * uses this for the PKCS8 format.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.PrivateKey;

public class PlainPrivateKeyEncoder
	implements PrivateKeyEncoder
{
	//----------------------------------------------------------------------------
	//	PrivateKeyEncoder Implementation
	//----------------------------------------------------------------------------

	public byte[] encode(PrivateKey privateKey)
	{
		return privateKey.getEncoded();
	}

}
