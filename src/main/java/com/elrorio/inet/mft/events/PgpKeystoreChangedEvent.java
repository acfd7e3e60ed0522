/*
 * Announces a change to the PGP keystore by carrying the keystore to a Handler. The constructor
 * rejects null, and accept forwards the event with its context. toString puts one label, decoded
 * once at class load, before the keystore's own text and closes with a brace.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class PgpKeystoreChangedEvent implements Event<PgpKeystoreChangedEvent.Handler> {
    /**
     * A single field instead of an array, because toString needs only one label.
     */
    private static final String encodedString = decodeString(toCharBuffer(""));
    private final PgpKeystore pgpKeys;

    public PgpKeystoreChangedEvent(PgpKeystore pgpKeys) {
        Assert.notNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    /**
     * Returns the stored reference itself, so callers see the same keystore object that was passed
     * to the constructor.
     */
    public PgpKeystore getPgpKeys() {
        return pgpKeys;
    }

    @Override
    public String toString() {
        // One label, then the keystore's toString text, then a closing brace.
        return encodedString + pgpKeys + '}';
    }

    // Decodes the obfuscated string constant.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5. For example,
     * index 9 gives 9 % 5 = 4, which selects key 9. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Event.EventHandler {
        void handle(PgpKeystoreChangedEvent event, EventContext context);
    }
}
