/*
 * Abstract base for PGP workflow actions. It looks up keys in a keystore obtained by posting a
 * GetPgpKeystoreRequest to the domain. Each lookup returns null for an invalid identifier before
 * any request is made, strips a public or secret prefix from the identifier, and fetches the
 * keystore again on every call. findSigningKey also searches the secret ring it receives and
 * returns the first key that reports itself as a signing key. The two nested FieldType subclasses
 * add no members of their own.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.GetPgpKeystoreRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.DefaultPgpFactory;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.FieldType;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction {

    protected static final String PROVIDER = decodeString(toXorChars(""));

    public static final String SECRET_KEY_PREFIX = decodeString(toXorChars(""));
    public static final String PUBLIC_KEY_PREFIX = decodeString(toXorChars(""));
    /**
     * A single static DefaultPgpFactory instance shared by every subclass.
     */
    protected static final PgpFactory FACTORY = new DefaultPgpFactory();
    protected static final char[] PASSWORD = decodeString(toXorChars("")).toCharArray();

    protected PGPAction(String description) {
        super(description);
    }

    protected PGPPublicKey findEncryptionKey(String identifier) throws Exception {
        if (!StringTools.isValidString(identifier)) {
            return null;
        }
        // Because of stripAlias, callers may pass an identifier with either prefix; the keystore
        // search receives only the remainder.
        return domain.post(new GetPgpKeystoreRequest()).getKeystore().findEncryptionKey(stripAlias(identifier));
    }

    protected PGPSecretKeyRing findDecryptionKeys(String identifier) throws Exception {
        if (!StringTools.isValidString(identifier)) {
            return null;
        }
        return domain.post(new GetPgpKeystoreRequest()).getKeystore().findSecretKey(stripAlias(identifier));
    }

    protected PGPSecretKey findSigningKey(String identifier) throws Exception {
        if (!StringTools.isValidString(identifier)) {
            return null;
        }
        PGPSecretKeyRing keyring = domain.post(new GetPgpKeystoreRequest()).getKeystore().findSecretKey(stripAlias(identifier));
        // A null ring is returned as null, the same result as an invalid identifier.
        if (keyring == null) {
            return null;
        }
        // The raw Iterator needs a cast for each element. The first key whose isSigningKey is true
        // is returned, and null is returned when none qualifies.
        Iterator keys = keyring.getSecretKeys();
        while (keys.hasNext()) {
            PGPSecretKey key = (PGPSecretKey) keys.next();
            if (key.isSigningKey()) {
                return key;
            }
        }
        return null;
    }

    protected PGPPublicKeyRing findVerificationKeys(String identifier) throws Exception {
        if (!StringTools.isValidString(identifier)) {
            return null;
        }
        return domain.post(new GetPgpKeystoreRequest()).getKeystore().findPublicKey(stripAlias(identifier));
    }

    protected String stripAlias(String alias) {
        // The public prefix is checked first, and at most one prefix is removed. An identifier
        // that starts with neither is returned unchanged. For example, with a four-character
        // prefix, a seven-character alias keeps its last three characters.
        if (alias.startsWith(PUBLIC_KEY_PREFIX)) {
            return alias.substring(PUBLIC_KEY_PREFIX.length());
        } else if (alias.startsWith(SECRET_KEY_PREFIX)) {
            return alias.substring(SECRET_KEY_PREFIX.length());
        }
        return alias;
    }

    protected String getUserId(PGPPublicKey key) {
        Iterator ids = key.getUserIDs();
        // Only the first user ID is returned. A key with no user IDs yields an empty string rather
        // than null.
        return (ids.hasNext() ? (String) ids.next() : "");
    }

    public static class PgpPublicKeyField extends FieldType {}

    public static class PgpSecretKeyField extends FieldType {}

    // Helpers that decode the obfuscated string constants.

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 31;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each char is XORed by index modulo 5 with keys 110, 92, 69, 20 and 31. For example,
        // index 3 takes 20 and index 13 also takes 20, since 13 % 5 = 3.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 110;
                    break;
                case 1:
                    chars[i] ^= 92;
                    break;
                case 2:
                    chars[i] ^= 69;
                    break;
                case 3:
                    chars[i] ^= 20;
                    break;
                default:
                    chars[i] ^= 31;
            }
        }
        return new String(chars).intern();
    }
}
