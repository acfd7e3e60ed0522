/*
 * Writes one certificate as exactly the bytes its getEncoded returns and leaves the stream open.
 * Encoding errors, or a null certificate, are rethrown as IOException through IOTools.ioException.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class RawCertificateWriter implements DataWriter<Certificate> {

    public void write(Certificate data, OutputStream os) throws IOException {
        try {
            os.write(data.getEncoded());
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
