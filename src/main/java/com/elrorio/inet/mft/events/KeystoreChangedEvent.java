/*
 * Carries six key and certificate collections as one event: client and host certificates, client
 * and host public keys, server key pairs and PGP keys. The constructor rejects a null for any of
 * them, so every public field is non-null once the event exists. accept routes the event to a
 * Handler together with its context. getKeys builds a Keys object from the same six references.
 * toString joins the collections between labels from a static table that is filled once, when the
 * class loads.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Keys;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

/**
 * Fields are public and final and hold the references passed in; nothing here copies the
 * collections.
 */
public class KeystoreChangedEvent implements Event<KeystoreChangedEvent.Handler> {
    /**
     * Label texts for toString, decoded once at class load. toString picks them in the order 4, 5,
     * 2, 3, 0, 1, so reordering this array changes the printed labels.
     */
    private static final String[] encodedStrings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };
    public final CertificateMap clientCertificates;
    public final PublicKeyMap clientPublicKeys;
    public final CertificateMap hostCertificates;
    public final PublicKeyMap hostPublicKeys;
    public final KeyPairMap serverKeyPairs;
    public final PgpKeystore pgpKeys;

    public KeystoreChangedEvent(CertificateMap clientCertificates, PublicKeyMap clientPublicKeys,
            CertificateMap hostCertificates, PublicKeyMap hostPublicKeys, KeyPairMap serverKeyPairs,
            PgpKeystore pgpKeys) {
        // Each argument is checked just before its field is set, so one null argument stops
        // construction with no usable event.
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
     * Builds a new Keys on every call and caches nothing. The argument order follows the field
     * order and must match the Keys constructor. It is declared to throw Exception, so every
     * caller must handle or rethrow.
     */
    public Keys getKeys() throws Exception {
        return new Keys(clientCertificates, clientPublicKeys, hostCertificates, hostPublicKeys, serverKeyPairs, pgpKeys);
    }

    /**
     * Double dispatch: the caller chooses the handler, and the event calls that handler's typed
     * method, passing the context through unchanged.
     */
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        int count = DomainEventBase.counter;
        // Prints the six values in field order, each after its label, and ends with a closing
        // brace. Each collection contributes its own toString text.
        String result = encodedStrings[4] + clientCertificates + encodedStrings[5] + clientPublicKeys + encodedStrings[2] + hostCertificates + encodedStrings[3] + hostPublicKeys + encodedStrings[0] + serverKeyPairs + encodedStrings[1] + pgpKeys + '}';
        if (AbstractEvent.counter != 0) {
            count++;
            DomainEventBase.counter = count;
        }
        return result;
    }

    // Decodes the obfuscated string constants.
    private static char[] toCharBuffer(String s) {
        // toCharArray returns a fresh array, so decodeString can overwrite it in place without
        // affecting the source String.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5. For example,
     * index 7 gives 7 % 5 = 2, which selects key 4. Interning the result makes equal decoded texts
     * share one String instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Listeners implement this to receive the event. Here, accept is the only caller of handle.
     */
    public interface Handler extends Event.EventHandler {
        void handle(KeystoreChangedEvent event, EventContext context);
    }
}
