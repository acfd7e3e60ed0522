/*
 * Gathers six key and certificate fields that are public, unchecked and start null. accept hands
 * the request to a KeystoreRequestHandler and returns true once it returns. buildKeys passes all
 * six into a new Keys.
 */
package com.elrorio.inet.mft;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreRequest implements Request<KeystoreRequestHandler> {
    public PgpKeystore pgpKeystore;
    public PublicKeyMap caPublicKeys;
    public CertificateMap certificates;
    public PublicKeyMap publicKeys;
    public CertificateMap caCertificates;
    public KeyPairMap keyPairs;

    public boolean accept(KeystoreRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Keys buildKeys() throws Exception {
        // Argument order differs from declaration order: certificates, publicKeys, caCertificates,
        // caPublicKeys, keyPairs, pgpKeystore; any field still null is passed as null.
        return new Keys(certificates, publicKeys, caCertificates, caPublicKeys, keyPairs, pgpKeystore);
    }
}
