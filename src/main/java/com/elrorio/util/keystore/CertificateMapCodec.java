/*
 * Converts a CertificateMap to and from a byte stream. The stream holds a big-endian entry count,
 * then each alias as a length-prefixed UTF-8 string with the certificate's length-prefixed encoded
 * bytes, then the creation times in milliseconds in the same alias order. Reading rebuilds the
 * certificates with a CertificateFactory of the configured type and matches the trailing dates to
 * the records by position. Any failure, checked or not, surfaces as an IOException.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

/**
 * {@code CertificateMapCodec} is a stream de/coder for {@link CertificateMap} instances: the number of entries,
 * then alias and encoded certificate of each, then the creation date of each.
 */
public class CertificateMapCodec implements DataCodec<CertificateMap> {

    private static final String CHARSET = "UTF-8";

    private final String type;

    public CertificateMapCodec() {
        this("X.509");
    }

    /**
     * @param type certificate type of {@link CertificateFactory}
     */
    public CertificateMapCodec(String type) {
        this.type = type;
    }

    public void write(CertificateMap data, OutputStream outputStream) throws IOException {
        try {
            // One alias array fixes the order for both passes, so the date block lines up with the
            // entries.
            String[] aliases = data.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, outputStream);
            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, CHARSET, outputStream);
                IntByteArrayCodec.writeBigEndianValue(data.get(alias).getCertificate().getEncoded(), outputStream);
            }
            for (String alias : aliases) {
                LongCodec.writeBigEndianValue(data.get(alias).getCreationDate().getTime(), outputStream);
            }
        } catch (Throwable e) {
            // Throwable also covers runtime exceptions and errors, so callers see only
            // IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
        }
    }

    public CertificateMap read(InputStream inputStream) throws IOException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance(type);
            int count = IntCodec.readBigEndianValue(inputStream);
            CertificateMap map = new CertificateMap();
            // Records are kept by index because all the dates follow all the entries. If an alias
            // appears twice, the later record replaces the earlier one in the map, but both still
            // take a date from the stream.
            CertificateRecord[] records = new CertificateRecord[count];
            for (int i = 0; i < count; i++) {
                String alias = IntStringCodec.readBigEndianValue(CHARSET, inputStream);
                byte[] encoded = IntByteArrayCodec.readBigEndianValue(inputStream);
                Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(encoded));
                // The creation date is set to the current time here and replaced below with the
                // date from the stream.
                records[i] = new CertificateRecord(certificate);
                map.set(alias, records[i]);
            }
            for (CertificateRecord record : records) {
                record.setCreationDate(new Date(LongCodec.readBigEndianValue(inputStream)));
            }
            return map;
        } catch (Throwable e) {
            // A negative count fails when the array is created and is reported the same way.
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
        }
    }
}
