/*
 * Converts RSA keys and signatures between Java security objects and SSH wire blobs for one
 * connection. handle(HandlerEvent) binds this instance to five request types on the connection
 * context, so later fire calls on that context reach it. Each handler returns without acting on
 * input that is not RSA or carries another algorithm name. Failures are logged and leave the
 * request unhandled, which lets another bound handler answer. Signing and verifying use the named
 * JCA provider, or the default provider when providerName is empty.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RSAFormatService implements TaskEventHandler,
    StorePublicKeyRequest.Handler, RestorePublicKeyRequest.Handler,
    SignDataRequest.Handler, RestoreSignatureRequest.Handler,
    VerifySignatureRequest.Handler {

    /**
     * Decoded once at class load; algorithmName is written as the prefix of every key and
     * signature blob, and incoming blobs must carry it.
     */
    private static final String algorithmName = decodeString(decodeChars(""));
    private static final String keyFactoryAlgorithm = decodeString(decodeChars(""));
    private static final String signatureAlgorithm = decodeString(decodeChars(""));
    private static final String[] constants = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    /**
     * An empty string selects the default provider; null is rejected by the constructor.
     */
    private final String providerName;
    private final Logger logger;

    public RSAFormatService(String providerName) {
        Assert.notNull(providerName);
        this.providerName = providerName;
        this.logger = Logger.getLogger(constants[6]);
    }

    @Override
    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getContext();
        netContext.bind(StorePublicKeyRequest.class, this);
        netContext.bind(RestorePublicKeyRequest.class, this);
        netContext.bind(SignDataRequest.class, this);
        netContext.bind(RestoreSignatureRequest.class, this);
        netContext.bind(VerifySignatureRequest.class, this);
    }

    @Override
    public void handle(StorePublicKeyRequest request) {
        PublicKey publicKey = request.getPublicKey();

        // A key that is not RSA is left for another bound format handler.
        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
        try {
            // Blob layout is name, public exponent, modulus, and the restore handler reads it back
            // in the same order. For example, exponent 65537 becomes the bytes 01 00 01, and a
            // modulus whose top bit is set gains a leading zero byte so it stays positive.
            SshString.writeValue(algorithmName, constants[1], out);
            SshMpint.writeValue(rsaPublicKey.getPublicExponent().toByteArray(), out);
            SshMpint.writeValue(rsaPublicKey.getModulus().toByteArray(), out);

            request.setKeyData(out.toByteArray());
        } catch (Throwable e) {
            // On failure no key data is set and the request stays unhandled.
            logger.log(Level.WARNING, constants[2], e);
        }
    }

    @Override
    public void handle(RestorePublicKeyRequest request) {
        // The requested algorithm is compared before the blob is parsed, so blobs for other
        // algorithms are never read here.
        if (!algorithmName.equals(request.getAlgorithm())) {
            return;
        }

        ByteArrayInputStream in = new ByteArrayInputStream(request.getKeyData());

        try {
            // The name inside the blob must also match; a mismatch throws and is logged below.
            Assert.isTrue(SshString.readValue(in, constants[1]).equals(algorithmName), constants[5]);

            // BigInteger reads the mpint bytes as two's complement, so a leading zero byte keeps
            // the value positive. RSAPublicKeySpec takes the modulus first, which is the reverse
            // of the read order.
            BigInteger e = new BigInteger(SshMpint.readValue(in));
            BigInteger modulus = new BigInteger(SshMpint.readValue(in));

            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, e);

            PublicKey rsaPublicKey = KeyFactory
                .getInstance(keyFactoryAlgorithm)
                .generatePublic(rsaPublicKeySpec);

            request.setPublicKey(rsaPublicKey);
        } catch (Throwable e) {
            // On a parse failure no key is set, so RestorePublicKeyRequest.fire then throws
            // because the request was never handled.
            logger.log(Level.WARNING, constants[4], e);
        }
    }

    @Override
    public void handle(SignDataRequest request) {
        PrivateKey privateKey = request.getPrivateKey();

        if (!(privateKey instanceof RSAPrivateKey)) {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // An empty providerName falls back to the default provider lookup.
            Signature signature = providerName.length() > 0 ?
                Signature.getInstance(signatureAlgorithm, providerName) :
                Signature.getInstance(signatureAlgorithm);

            signature.initSign(privateKey);
            signature.update(request.getData());
            byte[] signatureBytes = signature.sign();

            // The wire signature is the name followed by the raw signature bytes; unwrapSignature
            // strips this framing again.
            SshString.writeValue(algorithmName, constants[1], out);
            SshString.writeValue(signatureBytes, out);

            request.setSignature(out.toByteArray());
        } catch (Throwable e) {
            logger.log(Level.WARNING, constants[8], e);
        }
    }

    @Override
    public void handle(RestoreSignatureRequest request) {
        try {
            // No key-type check is made here; a blob with another algorithm name makes
            // unwrapSignature throw, and the exception is logged with the request left unhandled.
            request.setSignature(unwrapSignature(request.getRawData()));
        } catch (Throwable e) {
            logger.log(Level.WARNING, constants[0], e);
        }
    }

    @Override
    public void handle(VerifySignatureRequest request) {
        PublicKey publicKey = request.getPublicKey();

        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        try {
            Signature signature = providerName.length() > 0 ?
                Signature.getInstance(signatureAlgorithm, providerName) :
                Signature.getInstance(signatureAlgorithm);

            signature.initVerify(publicKey);
            signature.update(request.getData());

            // Only a successful check marks the request handled; a false result and an exception
            // both leave it unhandled.
            if (signature.verify(unwrapSignature(request.getRawSignature()))) {
                request.setHandled();
            }
        } catch (Throwable e) {
            logger.log(Level.WARNING, constants[3], e);
        }
    }

    /**
     * Reads the name string, rejects any blob whose name differs from algorithmName, and returns
     * the next string as the bare signature bytes.
     */
    private byte[] unwrapSignature(byte[] rawData) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(rawData);

        if (!SshString.readValue(in, constants[1]).equals(algorithmName)) {
            throw new IOException(constants[7]);
        }

        return SshString.readValue(in);
    }

    private static char[] decodeChars(String source) {
        char[] buf = source.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 81;
        }
        return buf;
    }

    /**
     * XORs each char with a five-character key chosen by position modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] buf) {
        for(int i = 0, len = buf.length; i < len; i++) {
            buf[i] ^= (i%5==0?';':i%5==1?'t':i%5==2?' ':i%5==3?'\\':'Q');
        }
        return (new String(buf)).intern();
    }
}
