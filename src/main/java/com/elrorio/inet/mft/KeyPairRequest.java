/*
 * Names a key pair by alias and holds a key pair record that starts null and is stored by
 * setKeyPairRecord. accept passes the request to a KeyPairRequestHandler and returns true once it
 * returns. The public key, private key, key pair and certificate getters all read from that one
 * record.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.KeyPairRecord;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class KeyPairRequest implements Request<KeyPairRequestHandler> {

    private final String alias;
    /**
     * Null until setKeyPairRecord; the four delegating getters dereference it, so calling them
     * earlier throws NullPointerException.
     */
    private KeyPairRecord keyPairRecord;

    public KeyPairRequest(String alias) {
        // Stored without any check, unlike the names in the other requests.
        this.alias = alias;
    }

    public boolean accept(KeyPairRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getAlias() {
        return alias;
    }

    public PublicKey getPublicKey() {
        return keyPairRecord.getPublic();
    }

    public PrivateKey getPrivateKey() {
        return keyPairRecord.getPrivate();
    }

    public KeyPair getKeyPair() {
        return keyPairRecord.getKeyPair();
    }

    public Certificate[] getCertificates() {
        // Returns whatever array the record returns; no copy is made here.
        return keyPairRecord.getCertificates();
    }

    public KeyPairRecord getKeyPairRecord() {
        // Does not dereference the record, so before it is set this simply returns null.
        return keyPairRecord;
    }

    public void setKeyPairRecord(KeyPairRecord keyPairRecord) {
        Assert.notNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;
    }
}
