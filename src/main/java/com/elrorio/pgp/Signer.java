/*
 * Makes a detached signature of a byte array. The private key signs it as a binary document,
 * hashed with SHA-1 under the key's own public key algorithm, optionally with the signer's user ID
 * in the hashed subpackets. The signature packet is then encoded either raw or ASCII armored and
 * returned as bytes.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes detached signatures of data.
 */
public class Signer {

    private final PGPPrivateKey signingKey;
    private final String signerUserId;

    public Signer(PGPPrivateKey signingKey, String signerUserId) {
        Assert.notNull(signingKey);
        this.signingKey = signingKey;
        this.signerUserId = signerUserId;
    }

    /**
     * @return the detached signature of the data, ASCII armored where asked
     */
    public byte[] process(byte[] data, boolean armor) throws IOException, PGPException {
        PGPSignatureGenerator generator = new PGPSignatureGenerator(new BcPGPContentSignerBuilder(
                signingKey.getPublicKeyPacket().getAlgorithm(), HashAlgorithmTags.SHA1));
        generator.init(PGPSignature.BINARY_DOCUMENT, signingKey);
        // A null or empty user ID leaves the hashed subpackets unset, so the signature carries no
        // signer user ID.
        if (signerUserId != null && signerUserId.length() > 0) {
            PGPSignatureSubpacketGenerator subpackets = new PGPSignatureSubpacketGenerator();
            // The false flag marks the subpacket as not critical.
            subpackets.setSignerUserID(false, signerUserId);
            generator.setHashedSubpackets(subpackets.generate());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = armor ? new ArmoredOutputStream(bytes) : bytes;
        try {
            generator.update(data);
            generator.generate().encode(out);
        } catch (java.security.SignatureException e) {
            throw new PGPException(e.getMessage(), e);
        }
        // Closing the armored stream is what writes its trailer, so the bytes are read only after
        // this line; closing the plain byte stream has no effect.
        out.close();
        return bytes.toByteArray();
    }
}
