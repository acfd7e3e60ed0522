/*
 * Stores six key collections (client certificates, client public keys, host certificates, host
 * public keys, server key pairs and a PGP keystore) as Base64 text. The constructor serializes
 * each collection through a shared static codec into one reused byte buffer and Base64-encodes the
 * bytes. Each typed getter reverses this by parsing the Base64 text and reading it back through
 * the same codec. Its Safe variant swallows any exception and returns an empty container, and
 * getClientKeyAliasesSafe builds on two of these.
 */
package com.elrorio.inet.mft;

import com.elrorio.pgp.PGPKeystoreCodec;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapCodec;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapCodec;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyMapCodec;
import com.elrorio.util.keystore.files.jce.DSAKeyPairReader;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;
import com.elrorio.util.keystore.files.jce.RSAKeyPairReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class Keys 
{
	
	/**
	 * Shared by every instance; assigned once in the static block, which runs after labels because
	 * static initializers run in source order.
	 */
	private static final CertificateMapCodec CERTIFICATE_MAP_CODEC;
	private static final PublicKeyMapCodec PUBLIC_KEY_MAP_CODEC;
	private static final KeyPairMapCodec KEY_PAIR_MAP_CODEC;
	private static final PGPKeystoreCodec PGP_KEYSTORE_CODEC;
	
	/**
	 * Each Data field holds Base64 text of one serialized collection; it is null after the no-arg
	 * constructor until its setter is called.
	 */
	private String clientCertificatesData;
	private String clientPublicKeysData;
	private String hostCertificatesData;
	private String hostPublicKeysData;
	private String serverKeyPairsData;
	private String pgpKeysData;

	/**
	 * Six prefixes used by toString in the order 5, 0, 4, 3, 2, 1.
	 */
	private static final String[] labels = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};
	
	static
	{
		CERTIFICATE_MAP_CODEC = new CertificateMapCodec();
		// The public key codec gets three JCEPublicKeyReader instances, and the key pair codec
		// gets one RSA and one DSA reader, each built with a decoded string.
		PUBLIC_KEY_MAP_CODEC = new PublicKeyMapCodec(
					new JCEPublicKeyReader(decodeString(decodeChars("")), null),
					new JCEPublicKeyReader(decodeString(decodeChars("")), null),
					new JCEPublicKeyReader(decodeString(decodeChars("")), null)
				);
		KEY_PAIR_MAP_CODEC = new KeyPairMapCodec(
				new RSAKeyPairReader(decodeString(decodeChars(""))),
				new DSAKeyPairReader(decodeString(decodeChars("")))
				);
		PGP_KEYSTORE_CODEC = new PGPKeystoreCodec();
	}

	
	/**
	 * Any exception from a codec write propagates, so no instance is created from partly
	 * serialized input.
	 */
	public Keys(CertificateMap clientCertificates, PublicKeyMap clientPublicKeys, CertificateMap hostCertificates, 
			PublicKeyMap hostPublicKeys, KeyPairMap serverKeyPairs, PgpKeystore keystore) throws Exception 
	{
		// One buffer is reused for all six writes; the reset after each write keeps each field to
		// its own bytes, since without it every later field would also carry the bytes of the ones
		// before it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		CERTIFICATE_MAP_CODEC.write(clientCertificates, out);
		clientCertificatesData = Base64Format.formatData(out.toByteArray());
		out.reset();
		
		PUBLIC_KEY_MAP_CODEC.write(clientPublicKeys, out);
		clientPublicKeysData = Base64Format.formatData(out.toByteArray());
		out.reset();
		
		CERTIFICATE_MAP_CODEC.write(hostCertificates, out);
		hostCertificatesData = Base64Format.formatData(out.toByteArray());
		out.reset();
		
		PUBLIC_KEY_MAP_CODEC.write(hostPublicKeys, out);
		hostPublicKeysData = Base64Format.formatData(out.toByteArray());
		out.reset();
		
		KEY_PAIR_MAP_CODEC.write(serverKeyPairs, out);
		serverKeyPairsData = Base64Format.formatData(out.toByteArray());
		out.reset();
		
		PGP_KEYSTORE_CODEC.write(keystore, out);
		pgpKeysData = Base64Format.formatData(out.toByteArray());
	}
	
	public Keys() {
	}

	public String getClientCertificatesData()
	{
		return clientCertificatesData;
	}
	
	public void setClientCertificatesData(String clientCertificatesData) {
		// The setters reject only null; malformed Base64 or codec data is accepted here and fails
		// only when a getter parses it.
		Assert.notNull(clientCertificatesData);		
		this.clientCertificatesData = clientCertificatesData;
	}	
	
	public CertificateMap getClientCertificates() throws Exception
	{
		// The Base64 text is decoded again on every call, and errors from parsing or reading
		// propagate to the caller.
		byte[] byteArray = Base64Format.parseData(clientCertificatesData);
		return CERTIFICATE_MAP_CODEC.read(new ByteArrayInputStream(byteArray));
	}

	/**
	 * Any Exception yields an empty CertificateMap, so callers cannot tell unreadable data from an
	 * empty collection.
	 */
	public CertificateMap getClientCertificatesSafe() 
	{
		try 
		{
			return getClientCertificates();
		} 
		catch (Exception e) 
		{
			return new CertificateMap();
		}
	}

	
	public String getClientPublicKeysData() 
	{
		return clientPublicKeysData;
	}
	
	public void setClientPublicKeysData(String clientPublicKeysData) 
	{
		Assert.notNull(clientPublicKeysData);
		this.clientPublicKeysData = clientPublicKeysData;
	}

	public PublicKeyMap getClientPublicKeys() throws Exception
	{
		byte[] byteArray = Base64Format.parseData(clientPublicKeysData);
		return PUBLIC_KEY_MAP_CODEC.read(new ByteArrayInputStream(byteArray));
	}

	/**
	 * Falls back to an empty PublicKeyMap when parsing or reading fails for any reason.
	 */
	public PublicKeyMap getClientPublicKeysSafe() 
	{
		try 
		{
			return getClientPublicKeys();
		} 
		catch (Exception e) 
		{
			return new PublicKeyMap();
		}
	}

	
	public String getHostCertificatesData() 
	{
		return hostCertificatesData;
	}
	
	public void setHostCertificatesData(String hostCertificatesData) 
	{
		Assert.notNull(hostCertificatesData);
		this.hostCertificatesData = hostCertificatesData;
	}

	public CertificateMap getHostCertificates() throws Exception
	{
		byte[] byteArray = Base64Format.parseData(hostCertificatesData);
		return CERTIFICATE_MAP_CODEC.read(new ByteArrayInputStream(byteArray));
	}

	/**
	 * Same fallback as getClientCertificatesSafe, applied to the host certificate data.
	 */
	public CertificateMap getHostCertificatesSafe() 
	{
		try 
		{
			return getHostCertificates();
		} 
		catch (Exception e) 
		{
			return new CertificateMap();
		}
	}

	
	public String getHostPublicKeysData() 
	{
		return hostPublicKeysData;
	}
	
	public void setHostPublicKeysData(String hostPublicKeysData) 
	{
		Assert.notNull(hostPublicKeysData);
		this.hostPublicKeysData = hostPublicKeysData;
	}
	
	public PublicKeyMap getHostPublicKeys() throws Exception
	{
		byte[] byteArray = Base64Format.parseData(hostPublicKeysData);
		return PUBLIC_KEY_MAP_CODEC.read(new ByteArrayInputStream(byteArray));
	}

	/**
	 * Falls back to an empty PublicKeyMap when the host public key data cannot be read.
	 */
	public PublicKeyMap getHostPublicKeysSafe() 
	{
		try 
		{
			return getHostPublicKeys();
		} 
		catch (Exception e) 
		{
			return new PublicKeyMap();
		}
	}

	
	public String getServerKeyPairsData() 
	{
		return serverKeyPairsData;
	}
	
	public void setServerKeyPairsData(String serverKeyPairsData)
	{
		Assert.notNull(serverKeyPairsData);
		this.serverKeyPairsData = serverKeyPairsData;
	}
	
	public KeyPairMap getServerKeyPairs() throws Exception
	{
		byte[] byteArray = Base64Format.parseData(serverKeyPairsData);
		return KEY_PAIR_MAP_CODEC.read(new ByteArrayInputStream(byteArray));
	}

	/**
	 * Falls back to an empty KeyPairMap when the server key pair data cannot be read.
	 */
	public KeyPairMap getServerKeyPairsSafe() 
	{
		try 
		{
			return getServerKeyPairs();
		} 
		catch (Exception e) 
		{
			return new KeyPairMap();
		}
	}

	
	public String getPgpKeysData() 
	{
		return pgpKeysData;
	}
	
	public void setPgpKeysData(String pgpKeysData)
	{
		Assert.notNull(pgpKeysData);
		this.pgpKeysData = pgpKeysData;
	}

	public PgpKeystore getPgpKeys() throws Exception 
	{
		byte[] byteArray = Base64Format.parseData(pgpKeysData);
		return PGP_KEYSTORE_CODEC.read(new ByteArrayInputStream(byteArray));
	}
	
	/**
	 * Falls back to a new PgpKeystore when the PGP data cannot be read.
	 */
	public PgpKeystore getPgpKeysSafe() 
	{
		try 
		{
			return getPgpKeys();
		} 
		catch (Exception e) 
		{
			return new PgpKeystore();
		}
	}

	/**
	 * Collects the aliases of the client certificates and of the client public keys through the
	 * Safe getters, so unreadable data adds no aliases and never throws.
	 */
	public String[] getClientKeyAliasesSafe()
	{
		List aliases = CollectionTools.list(getClientCertificatesSafe().getAliases());
		CollectionTools.add(aliases, getClientPublicKeysSafe().getAliases());

		// The raw List is copied into a String array sized to match and cast back to String[].
		return (String[])aliases.toArray(new String[aliases.size()]);
	}

	public String toString()
	{
		// Prints every Data field as full Base64 text, each after its label from labels.
		return labels[5]+clientCertificatesData+'\''+labels[0]+clientPublicKeysData+'\''+labels[4]+hostCertificatesData+'\''+
				labels[3]+hostPublicKeysData+'\''+labels[2]+serverKeyPairsData+'\''+labels[1]+pgpKeysData+'\''+'}';
	}

    /**
     * Decodes a string based on supplied array of obfuscated characters
     *
     * @param chars The array of characters
     * @return <code>String</code> object
     */
    private static String decodeString(char[] chars)
    {
        char[] realValues = chars;
        int realLength = realValues.length;
        for (int i = 0; i < realLength; i++) {
            // Each character is XORed in place with one of five key characters, chosen by its
            // position modulo 5.
            realValues[i] ^= i % 5 == 0 ? '\u001b' : (i % 5 == 1 ? 'C' : (i % 5 == 2 ? 'C' : (i % 5 == 3 ? '\u001c' : '(')));
        }
        return new String(realValues).intern();
    }


    /**
     * Decodes an array of characters from an obfuscated string
     *
     * @param harmlessLookingString String containing the XOR values
     * @return <code>char</code> array
     */
    private static char[] decodeChars(String harmlessLookingString)
    {
        char[] theRealThing = harmlessLookingString.toCharArray();
        // An array shorter than two gets its first element XORed with the mask used at cycle
        // position 4; longer arrays are returned as they are.
        if (theRealThing.length < 2) {
            theRealThing[0] ^= (char) 0x28;
        }
        return theRealThing;
    }
	
}
