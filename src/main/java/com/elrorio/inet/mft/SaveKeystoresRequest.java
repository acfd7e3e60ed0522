/*
 * Bundles six key stores for a SaveKeystoresRequestHandler: client and host certificates, client
 * and host public keys, server key pairs and PGP keys. They are given one by one or read from a
 * Keys object, and all must be non-null. accept calls saveKeystores and reports the request
 * handled. toString joins the stores with labels from a static table built when the class loads.
 */
package com.elrorio.inet.mft;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class SaveKeystoresRequest implements Request<SaveKeystoresRequestHandler> {

    public final CertificateMap clientCertificates;
    public final PublicKeyMap clientPublicKeys;
    public final CertificateMap hostCertificates;
    public final PublicKeyMap hostPublicKeys;
    public final KeyPairMap serverKeyPairs;
    public final PgpKeystore pgpKeys;

    public SaveKeystoresRequest(
            CertificateMap clientCertificates,
            PublicKeyMap clientPublicKeys,
            CertificateMap hostCertificates,
            PublicKeyMap hostPublicKeys,
            KeyPairMap serverKeyPairs,
            PgpKeystore pgpKeys
    ) {
        // Each store is checked before it is assigned, so a null argument fails here and no
        // request with a missing store is built.
        Assert.notNull(clientCertificates);
        this.clientCertificates = clientCertificates;
        Assert.notNull(clientPublicKeys);
        this.clientPublicKeys = clientPublicKeys;
        Assert.notNull(hostCertificates);
        this.hostCertificates = hostCertificates;
        Assert.notNull(hostPublicKeys);
        this.hostPublicKeys = hostPublicKeys;
        Assert.notNull(serverKeyPairs);
        this.serverKeyPairs = serverKeyPairs;
        Assert.notNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    /**
     * Reads the six stores from keys in the order of the main constructor's parameters; an
     * exception from any getter propagates, and the null checks still apply.
     */
    public SaveKeystoresRequest(Keys keys) throws Exception {
        this(
                keys.getClientCertificates(),
                keys.getClientPublicKeys(),
                keys.getHostCertificates(),
                keys.getHostPublicKeys(),
                keys.getServerKeyPairs(),
                keys.getPgpKeys()
        );
    }

    public boolean accept(SaveKeystoresRequestHandler sessionRequestHandler, EventContext eventContext) throws RequestException {
        sessionRequestHandler.saveKeystores(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // Labels are taken out of array order (5, 4, 3, 1, 0, 2), each placed before one store.
        return "" +
                labels[5] + clientCertificates +
                labels[4] + clientPublicKeys +
                labels[3] + hostCertificates +
                labels[1] + hostPublicKeys +
                labels[0] + serverKeyPairs +
                labels[2] + pgpKeys + '}';
    }

	/**
	 * Filled once by the static initializer; toString indexes all six entries.
	 */
	private static final String[] labels;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x59;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		char[] res = chars;
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 89;
					break;
			}
			res[i] ^= (char) key;
		}
		return new String(res).intern();
	}
	
	static {
		labels = new String[] {
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars(""))
		};
	}
    
}
