/*
 * Provides a MAC whose output is always empty, so packets carry no MAC bytes. The constructor
 * gives the JCA Mac base class an engine that does nothing and initialises it at once, so callers
 * can update and finish without calling init themselves.
 */
package com.elrorio.inet.ssh.transport.mac;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Mac;
import javax.crypto.MacSpi;

/**
 * The "none" MAC: a MAC of length zero.
 */
public class NullMac extends Mac {

    public static final String ALGORITHM = "none";

    public NullMac() {
        super(new NullMacSpi(), null, ALGORITHM);
        try {
            // Mac refuses update and doFinal until init has run; the null key reaches engineInit,
            // which ignores it.
            init(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class NullMacSpi extends MacSpi {

        /**
         * A length of 0 makes getMacLength report that no bytes are appended or checked.
         */
        protected int engineGetMacLength() {
            return 0;
        }

        protected void engineInit(Key key, AlgorithmParameterSpec params) {
        }

        protected void engineUpdate(byte input) {
        }

        protected void engineUpdate(byte[] input, int offset, int len) {
        }

        protected byte[] engineDoFinal() {
            return new byte[0];
        }

        protected void engineReset() {
        }
    }
}
