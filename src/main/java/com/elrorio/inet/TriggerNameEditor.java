package com.elrorio.inet;

import java.security.KeyPair;

/**
 * One side of a Diffie-Hellman key exchange: its key pair and the encoded public key to send.
 */
public class TriggerNameEditor {

    final KeyPair keyPair;
    public final byte[] publicKey;

    TriggerNameEditor(KeyPair keyPair) {
        this.keyPair = keyPair;
        this.publicKey = keyPair.getPublic().getEncoded();
    }
}
