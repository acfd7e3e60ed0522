/*
 * Per-request helper for the key-management pages, built around one RequestContext. It supplies
 * the option lists the forms show and issues a session challenge so a submitted form can be
 * matched to the page that rendered it. It keeps the bytes of a generated private key in the HTTP
 * session and formats key pairs as PKCS8, PEM, PKCS12 or JKS. It also parses uploaded public keys.
 * getFormChallenge must run before isOriginalForm can return true, and storePrivateKey or
 * setPrivateKeyData must run before getPrivateKeyData returns anything.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.GetPgpKeystoreRequest;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PemKeyExporter;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PgpKeyRingTools;
import com.elrorio.inet.mft.subsystems.authentication.keystore.KeyStoreExporter;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PlainPrivateKeyEncoder;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PrivateKeyEncoder;
import com.elrorio.inet.mft.subsystems.authentication.keystore.SelfSignedCertificateGenerator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.util.MD5;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Identifier;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.files.Base64Codec;
import com.elrorio.util.keystore.files.OneLinePublicKeyCodec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.io.IOException;
import java.security.KeyPair;
import java.security.PublicKey;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

@SuppressObfuscation
public class ViewHelper
{
	/**
	 * Session attribute that holds the already formatted private key bytes, not the KeyPair
	 * itself.
	 */
	private static final String KEY_DATA_SESSION_ATTRIBUTE = decodeString( //NOSONAR
			decodeChars( //NOSONAR
					"")); //NOSONAR
	/**
	 * Session attribute for the latest challenge. Each getFormChallenge call overwrites it, so
	 * only the most recently rendered form passes isOriginalForm.
	 */
	private static final String CHALLENGE_SESSION_ATTRIBUTE = decodeString( //NOSONAR
			decodeChars( //NOSONAR
					"")); //NOSONAR

    /**
     * Entries 0 and 2 serve both as the offered key type names and as the JCE algorithm names for
     * the X509 and PEM readers. Entries 1 and 3 are String.format patterns for the
     * unsupported-format messages.
     */
    private static final String[] strings = {
      decodeString( //NOSONAR
              decodeChars( //NOSONAR
                      "")
    ), //NOSONAR
      decodeString( //NOSONAR
              decodeChars( //NOSONAR
                      "")
      ), //NOSONAR
      decodeString( //NOSONAR
              decodeChars( //NOSONAR
                      "")
      ), //NOSONAR
      decodeString( //NOSONAR
              decodeChars( //NOSONAR
                      "")
      ) //NOSONAR
    };  // NOSONAR


    /**
     * These lists match the formats that formatPrivateKey and readPublicKey handle. A format added
     * here without a matching case reaches the default branch and throws IllegalArgumentException.
     */
    private static final String[] GENERATE_KEY_FILE_FORMATS = {KeyAlgorithm.PEM.name(), KeyAlgorithm.PKCS8.name(), KeyAlgorithm.PKCS12.name(), KeyAlgorithm.JKS.name()};
    private static final String[] IMPORT_KEY_FILE_FORMATS = {KeyAlgorithm.X509.name(), KeyAlgorithm.PEM.name(), KeyAlgorithm.Putty.name(), KeyAlgorithm.SSH.name()};
	/**
	 * Both getPublicKeyTypes and getPgpKeyTypes return this one array.
	 */
	private static final String[] KEY_TYPES = {strings[0], strings[2]};
	/**
	 * Key sizes in bits offered on the forms.
	 */
	private static final int[] KEY_LENGTHS = {1024, 2048};

	//----------------------------------------------------------------------------
	//	Instance Constructors
	//----------------------------------------------------------------------------

	public ViewHelper(RequestContext requestContext)
	{
		// A null context is rejected here, so the session calls made later cannot fail for that
		// reason.
		Assert.notNull(requestContext);

		context = requestContext;
	}


	public int[] getPublicKeyLengths()
	{
		return KEY_LENGTHS;
	}


	public String[] getPublicKeyTypes()
	{
		return KEY_TYPES;
	}


	public String[] getPgpKeyTypes()
	{
		return KEY_TYPES;
	}


	public int[] getPgpKeyLengths()
	{
		return KEY_LENGTHS;
	}


	public String[] getImportKeyFileFormats()
	{
		return IMPORT_KEY_FILE_FORMATS;
	}


	public String[] getGenerateKeyFileFormats()
	{
		return GENERATE_KEY_FILE_FORMATS;
	}


	public String getFormChallenge()
	{
		// Generates a random 32-character alphanumeric challenge.
		Identifier id = new Identifier();
		String challenge = new String(
				id
						.generate(new Identifier.Policy.AlphaNumeric(32))
		);
		// Storing the challenge replaces any earlier one in the same session.
		context.setHttpSessionAttribute(CHALLENGE_SESSION_ATTRIBUTE, challenge);
		return challenge;
	}


	public String getPrivateKeyHash()
	{
		byte[] privateKeyData = getPrivateKeyData();

		// When no key is stored, the hash is taken over zero bytes, so this never returns null and
		// never fails for a missing key.
		byte[] hashPayload = privateKeyData != null
				? privateKeyData
				: new byte[0];
		return new MD5(hashPayload).getHash();
	}


	public boolean isOriginalForm(String challenge)
	{
		String sessionChallenge = (String) context.getHttpSessionAttribute(CHALLENGE_SESSION_ATTRIBUTE);

		// Returns false when this session has no issued challenge or the value differs. A null
		// argument also gives false, because equals(null) is false.
		return sessionChallenge != null && sessionChallenge.equals(challenge);
	}


	byte[] getPrivateKeyData()
	{
		// Returns null when nothing has been stored or the data was cleared.
		return (byte[])context.getHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE);
	}


	void setPrivateKeyData(byte[] privateKeyData)
	{
		context.setHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE, privateKeyData);
	}


	void clearPrivateKeyData()
	{
		context.removeHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE);
	}


	void storePrivateKey(KeyPair keyPair, KeyAlgorithm algorithm, char[] password)
			throws Exception
	{
		// The key is formatted first, so the session keeps the encoded bytes of the chosen format.
		byte[] formattedKeyData = formatPrivateKey(keyPair, algorithm, password);
		setPrivateKeyData(formattedKeyData);
	}


	void storePrivateKey(PGPSecretKeyRing keyRing, char[] keyRingPassword)
			throws Exception
	{
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			// The session is only updated after the whole ring has been written, so a failed write
			// leaves the earlier data in place.
			PgpKeyRingTools.writeSecretKeyRing(keyRing, out, keyRingPassword);
			setPrivateKeyData(out.toByteArray());
		} finally {
			// Closing in finally releases the stream even when writing the ring throws.
			IOTools.close(out);
		}
	}


	PgpKeystore getPgpKeys()
	{
		try	{
			return context.postDomainRequest(new GetPgpKeystoreRequest()).getKeystore();
		} catch (Request.RequestException e) {
			// The checked request failure is rethrown unchecked, together with this helper.
			throw new PgpKeysException(this, e);
		}
	}


    PublicKey readPublicKey(KeyAlgorithm keyFormat, byte[] keyData) throws IOException
	{
		// Each case passes several candidate readers for the same bytes to DataTools.read. X509
		// and PEM use the two JCE key type names, Putty tries the DSA codec before RSA, and SSH
		// tries base64, one-line and raw forms with RSA before DSA. A null keyFormat throws
		// NullPointerException from the switch.
		switch (keyFormat) {
			case X509:
                return DataTools.read(
						new MemorySource(keyData),
						new JCEPublicKeyReader(strings[0], null),
						new JCEPublicKeyReader(strings[2], null)
				);

			case PEM:
                return DataTools.read(
						new MemorySource(keyData),
						new PemPublicKeyReader(
                                new JCEPublicKeyReader(strings[0], null)
						),
						new PemPublicKeyReader(
                                new JCEPublicKeyReader(strings[2], null)
						)
				);

			case Putty:
                return DataTools.read(
						new MemorySource(keyData),
						new PuttyPublicKeyCodec(
								new SshDsaPublicKeyCodec(null)
						),
						new PuttyPublicKeyCodec(
								new SshRsaPublicKeyCodec(null)
						)
				);

			case SSH:
                return DataTools.read(
						new MemorySource(keyData),
						new Base64Codec<>(new SshRsaPublicKeyCodec(null)),
						new Base64Codec<>(new SshDsaPublicKeyCodec(null)),
						new OneLinePublicKeyCodec(new SshRsaPublicKeyCodec(null)),
						new OneLinePublicKeyCodec(new SshDsaPublicKeyCodec(null)),
						new SshRsaPublicKeyCodec(null),
						new SshDsaPublicKeyCodec(null)
				);

			default:
                // Formats that are only for export, such as PKCS8, reach this branch and throw.
                throw new IllegalArgumentException(String.format(strings[1], keyFormat));
        }
    }


    private byte[] formatPrivateKey(KeyPair keyPair, KeyAlgorithm keyFormat, char[] password) throws Exception
	{
		PrivateKeyEncoder encoder;
        // A null keyFormat throws NullPointerException from the switch. Import-only formats such
        // as X509 fall through to the default branch and throw.
        switch (keyFormat) {

            case PKCS8:
			{
				// Writes the key without encryption, so the password is not used for this format.
				encoder = new PlainPrivateKeyEncoder();
				break;
			}

            case PEM:
                encoder = new PemKeyExporter(password);
				break;


            case PKCS12:
			{
                // Both keystore formats need a certificate chain next to the key. Here a
                // self-signed certificate is made from the key pair, and the PKCS12 store comes
                // from createWithoutProvider.
                KeyStoreExporter pkcs12KeyStoreExporter = KeyStoreExporter.createWithoutProvider();
                pkcs12KeyStoreExporter.setStorePassword(password);
				KeyStoreExporter exporter = pkcs12KeyStoreExporter;
				exporter.setCertificateChain(new SelfSignedCertificateGenerator().generateCertificate(keyPair));
				encoder = exporter;
				break;
			}

            case JKS:
			{
				// Same as the PKCS12 case, but the store comes from
				// KeyStoreExporter.createDefault.
				KeyStoreExporter pkcs12KeyStoreExporter = KeyStoreExporter.createDefault();
				pkcs12KeyStoreExporter.setStorePassword(password);
				KeyStoreExporter exporter = pkcs12KeyStoreExporter;
				exporter.setCertificateChain(new SelfSignedCertificateGenerator().generateCertificate(keyPair));
				encoder = exporter;
				break;
			}

            default:
                throw new IllegalArgumentException(String.format(strings[3], keyFormat));
        }

        // Only the private key is passed to the encoder. The keystore encoders already hold the
        // certificate chain set above.
        return encoder.encode(
				keyPair.getPrivate()
		);
    }


	//----------------------------- instance fields ------------------------------

	private RequestContext context;

	private static char[] decodeChars(String str) { //NOSONAR
        char[] earray = str.toCharArray();//NOSONAR
        // A one-character input is XORed here with the fifth key, then again in decodeString with
        // the position-0 key.
        if (earray.length < 2) {
            earray[0] = (char) (earray[0] ^ ':');//NOSONAR
        }
        return earray;
    }

    private static String decodeString(char[] earray) {  // NOSONAR
        int elen = earray.length;  //NOSONAR
        // Each char is XORed in place with the key chosen by i % 5, so indexes 0 and 4 use the
        // same key. The result is interned.
        for (int i = 0, len = elen; i < len; i++) {  //NOSONAR
            char bkey;  //NOSONAR
            switch (i % 5) {  //NOSONAR
                case 0:
                    bkey = ':';  //NOSONAR
                    break;  //NOSONAR
                case 1:
                    bkey = 'n';  //NOSONAR
                    break;  //NOSONAR
                case 2:
                    bkey = 0x2;  //NOSONAR
                    break;  //NOSONAR
                case 3:
                    bkey = 'r';  //NOSONAR
                    break;  //NOSONAR
                default:
                    bkey = ':';  //NOSONAR
                    break;  //NOSONAR
            }
            char pkey = earray[i];  //NOSONAR
            pkey = (char) (pkey ^ bkey); //NOSONAR
            earray[i] = pkey; //NOSONAR
        }
        return new String(earray).intern(); //NOSONAR
    }
}
