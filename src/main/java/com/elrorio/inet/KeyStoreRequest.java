package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.security.PublicKey;

/**
 * Asks for the trusted certificates and public keys of a session or a domain.
 */
public class KeyStoreRequest extends AbstractEvent {

    private CertificateMap keys;
    private PublicKeyMap keyStore;

    public KeyStoreRequest(EventContext context) {
        super(context);
    }

    /**
     * Asks the providers bound in the context; without one, the key store service's certificates are taken.
     */
    public KeyStoreRequest execute() {
        iterateHandlers();
        if (!isHandled()) {
            CertificateConsumer consumer = new CertificateConsumer(context).fire();
            if (consumer.getCertificates() != null || consumer.getPublicKeys() != null) {
                setKeys(consumer.getCertificates(), consumer.getPublicKeys());
            }
        }
        return this;
    }

    public void setKeys(CertificateMap keys, PublicKeyMap keyStore) {
        this.keys = keys;
        this.keyStore = keyStore;
        setHandled();
    }

    /**
     * @return the trusted certificates
     */
    public CertificateMap getKeys() {
        return keys;
    }

    /**
     * @return the trusted public keys
     */
    public PublicKeyMap getKeyStore() {
        return keyStore;
    }

    public PublicKey getPublicKey(String alias) {
        PublicKeyRecord record = keyStore == null ? null : keyStore.get(alias);
        return record == null ? null : record.getKey();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((KeyStoreRequestHandler) handler).provideKeys(this);
    }
}
