/*
 * Certifies every user id of a public key with one private key. Each id gets a
 * default-certification signature, made with the signing key's algorithm and SHA-256. The
 * certifications are added one after another to a growing result key. A key with no user ids is
 * returned as it was given.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;

import java.util.Iterator;

/**
 * Certifies public keys (the user ids of a key) with a private key.
 */
public class KeySigner {

    private final PGPPrivateKey signingKey;

    public KeySigner(PGPPrivateKey signingKey) {
        Assert.notNull(signingKey);
        this.signingKey = signingKey;
    }

    /**
     * @return the key with a certification of each of its user ids added
     */
    public PGPPublicKey sign(PGPPublicKey key) throws PGPException {
        Assert.notNull(key);
        // Each addCertification call returns a new key object. The result accumulates all
        // certifications, while key keeps its original contents.
        PGPPublicKey result = key;
        try {
            for (Iterator ids = key.getUserIDs(); ids.hasNext();) {
                String id = (String) ids.next();
                // A fresh generator is made for each user id.
                PGPSignatureGenerator generator = new PGPSignatureGenerator(new BcPGPContentSignerBuilder(
                        signingKey.getPublicKeyPacket().getAlgorithm(), HashAlgorithmTags.SHA256));
                generator.init(PGPSignature.DEFAULT_CERTIFICATION, signingKey);
                // The certification is computed over the original key and id, then attached to the
                // accumulated result.
                result = PGPPublicKey.addCertification(result, id, generator.generateCertification(id, key));
            }
        } catch (java.security.SignatureException e) {
            throw new PGPException(e.getMessage(), e);
        }
        return result;
    }
}
