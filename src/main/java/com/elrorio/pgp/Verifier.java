/*
 * Checks a detached signature. The signature bytes, armored or binary, are parsed, and one layer
 * of compression is unwrapped if present. The first signature found is then matched by key ID to a
 * key of the ring and verified over the data. Returning normally means the signature is good; each
 * failure ends in a PGPException.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Checks detached signatures against the keys of a public key ring.
 */
public class Verifier {

    private final PGPPublicKeyRing verificationKeys;

    public Verifier(PGPPublicKeyRing verificationKeys) {
        Assert.notNull(verificationKeys);
        this.verificationKeys = verificationKeys;
    }

    /**
     * @throws PGPException where the signature is not made by the keys or does not match the data
     */
    public void process(byte[] signatureData, byte[] data) throws IOException, PGPException {
        BcKeyFingerprintCalculator calculator = new BcKeyFingerprintCalculator();
        PGPObjectFactory factory = new PGPObjectFactory(
                PGPUtil.getDecoderStream(new ByteArrayInputStream(signatureData)), calculator);
        Object object = factory.nextObject();
        if (object instanceof PGPCompressedData) {
            factory = new PGPObjectFactory(((PGPCompressedData) object).getDataStream(), calculator);
            object = factory.nextObject();
        }
        // Anything other than a signature list here is rejected, including an empty stream, which
        // yields null.
        if (!(object instanceof PGPSignatureList)) {
            throw new PGPException("no signature found");
        }
        // Only the first signature of the list is checked; any further ones are ignored.
        PGPSignature signature = ((PGPSignatureList) object).get(0);
        PGPPublicKey key = verificationKeys.getPublicKey(signature.getKeyID());
        // The ring returns null for a key ID it does not hold.
        if (key == null) {
            throw new PGPException("the signature is not made by the verification keys");
        }
        signature.init(new BcPGPContentVerifierBuilderProvider(), key);
        try {
            signature.update(data);
            if (!signature.verify()) {
                throw new PGPException("the signature does not match the data");
            }
        } catch (java.security.SignatureException e) {
            // Wrapping the signature exception keeps the method's throws clause to IOException and
            // PGPException.
            throw new PGPException(e.getMessage(), e);
        }
    }
}
