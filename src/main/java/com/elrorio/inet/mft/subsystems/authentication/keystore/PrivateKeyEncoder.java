/*
 * Turns a private key into the bytes of one export format. Implementations may throw any exception
 * when encoding fails.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.PrivateKey;

public interface PrivateKeyEncoder
{
	//----------------------------------------------------------------------------
	//	Public Instance Methods
	//----------------------------------------------------------------------------

	public byte[] encode(PrivateKey privateKey)
		throws Exception;

}
