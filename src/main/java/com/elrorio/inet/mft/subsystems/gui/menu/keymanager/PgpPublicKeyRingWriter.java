/*
 * Encodes a public key ring through an ASCII armor wrapper around the caller's stream.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPPublicKeyRing;

/**
 * Writes a PGP public key ring ASCII armored.
 */
public class PgpPublicKeyRingWriter implements DataWriter<PGPPublicKeyRing> {

    public void write(PGPPublicKeyRing keyRing, OutputStream out) throws IOException {
        ArmoredOutputStream aout = new ArmoredOutputStream(out);
        try {
            keyRing.encode(aout);
        } finally {
            // Closing the wrapper in finally completes the armor output even when encode throws.
            IOTools.close(aout);
        }
    }
}
