package com.elrorio.pgp;

import com.elrorio.util.Assert;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * OpenPGP key rings by alias: public key rings and secret key rings.
 */
public class PgpKeystore {

    private final Map<String, PGPPublicKeyRing> publicKeys;
    private final Map<String, PGPSecretKeyRing> secretKeys;

    public PgpKeystore() {
        this(new LinkedHashMap<String, PGPPublicKeyRing>(), new LinkedHashMap<String, PGPSecretKeyRing>());
    }

    public PgpKeystore(Map<String, PGPPublicKeyRing> publicKeys, Map<String, PGPSecretKeyRing> secretKeys) {
        Assert.notNull(publicKeys);
        Assert.notNull(secretKeys);
        this.publicKeys = publicKeys;
        this.secretKeys = secretKeys;
    }

    public Map<String, PGPPublicKeyRing> getPublicKeys() {
        return publicKeys;
    }

    public Map<String, PGPSecretKeyRing> getSecretKeys() {
        return secretKeys;
    }

    public String[] getPublicAliases() {
        Set<String> aliases = publicKeys.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    public String[] getSecretAliases() {
        Set<String> aliases = secretKeys.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    /**
     * @return the public key ring of the alias, or null
     */
    public PGPPublicKeyRing findPublicKey(String alias) {
        return publicKeys.get(alias);
    }

    /**
     * @return the secret key ring of the alias, or null
     */
    public PGPSecretKeyRing findSecretKey(String alias) {
        return secretKeys.get(alias);
    }

    /**
     * @return the first key of the public key ring of the alias that can encrypt, or null
     */
    public PGPPublicKey findEncryptionKey(String alias) {
        PGPPublicKeyRing ring = findPublicKey(alias);
        if (ring == null) {
            return null;
        }
        for (Iterator keys = ring.getPublicKeys(); keys.hasNext();) {
            PGPPublicKey key = (PGPPublicKey) keys.next();
            if (key.isEncryptionKey()) {
                return key;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "PgpKeystore{public=" + publicKeys.keySet() + ", secret=" + secretKeys.keySet() + '}';
    }
}
