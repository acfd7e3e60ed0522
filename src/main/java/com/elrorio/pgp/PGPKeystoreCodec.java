/*
 * Writes and reads a PgpKeystore as a byte stream, and read mirrors write field by field. Counts
 * are big-endian ints. Aliases are UTF-8 strings and rings are encoded byte arrays, each written
 * with a length prefix by the primitive codecs. Rings are rebuilt with the Bouncy Castle
 * fingerprint calculator into LinkedHashMaps, so the order they had in the stream is kept. Any
 * failure in either direction is rethrown as an IOException.
 */
package com.elrorio.pgp;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stream de/coder of {@link PgpKeystore}: the number of public key rings, then alias and encoded ring of each, and
 * the same for the secret key rings.
 */
public class PGPKeystoreCodec implements DataCodec<PgpKeystore> {

    /**
     * Both directions must use the same charset, or aliases will not read back correctly.
     */
    private static final String CHARSET = "UTF-8";

    public void write(PgpKeystore keystore, OutputStream out) throws IOException {
        try {
            // For example, a keystore with one public ring under alias "a" and no secret rings
            // writes: count 1, the alias, the ring bytes, then count 0.
            IntCodec.writeBigEndianValue(keystore.getPublicKeys().size(), out);
            for (Map.Entry<String, PGPPublicKeyRing> entry : keystore.getPublicKeys().entrySet()) {
                IntStringCodec.writeBigEndianValue(entry.getKey(), CHARSET, out);
                IntByteArrayCodec.writeBigEndianValue(entry.getValue().getEncoded(), out);
            }
            IntCodec.writeBigEndianValue(keystore.getSecretKeys().size(), out);
            for (Map.Entry<String, PGPSecretKeyRing> entry : keystore.getSecretKeys().entrySet()) {
                IntStringCodec.writeBigEndianValue(entry.getKey(), CHARSET, out);
                IntByteArrayCodec.writeBigEndianValue(entry.getValue().getEncoded(), out);
            }
        } catch (Throwable e) {
            // IOExceptions pass through unchanged. Everything else, errors included, is wrapped
            // with its message and cause.
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
        }
    }

    public PgpKeystore read(InputStream in) throws IOException {
        try {
            BcKeyFingerprintCalculator calculator = new BcKeyFingerprintCalculator();
            Map<String, PGPPublicKeyRing> publicKeys = new LinkedHashMap<String, PGPPublicKeyRing>();
            // A zero or negative count yields an empty map.
            for (int i = IntCodec.readBigEndianValue(in); i > 0; i--) {
                String alias = IntStringCodec.readBigEndianValue(CHARSET, in);
                // If an alias repeats, the later ring replaces the earlier one in the map.
                publicKeys.put(alias, new PGPPublicKeyRing(IntByteArrayCodec.readBigEndianValue(in), calculator));
            }
            Map<String, PGPSecretKeyRing> secretKeys = new LinkedHashMap<String, PGPSecretKeyRing>();
            // The secret section starts right after the last public ring, with its own count.
            for (int i = IntCodec.readBigEndianValue(in); i > 0; i--) {
                String alias = IntStringCodec.readBigEndianValue(CHARSET, in);
                secretKeys.put(alias, new PGPSecretKeyRing(IntByteArrayCodec.readBigEndianValue(in), calculator));
            }
            return new PgpKeystore(publicKeys, secretKeys);
        } catch (Throwable e) {
            // The same wrapping applies here, so read reports every failure as an IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
        }
    }
}
