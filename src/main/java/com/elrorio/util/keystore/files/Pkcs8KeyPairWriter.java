/*
 * Writes only the private half of a key pair, as the bytes from its getEncoded; the public key is
 * never written. Any failure is rethrown through IOTools.ioException.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

public class Pkcs8KeyPairWriter implements DataWriter<KeyPair> {

    public void write(KeyPair data, OutputStream os) throws IOException {
        try {
            os.write(data.getPrivate().getEncoded());
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
