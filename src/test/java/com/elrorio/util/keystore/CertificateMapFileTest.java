/*
 * Writes a CertificateMap through a ComponentFile with CertificateMapCodec into a temporary file
 * and reads it back. It compares aliases, certificate encodings, the creation date and the key
 * algorithm. The helper makes a fresh self-signed RSA certificate for each alias with Bouncy
 * Castle. A second test cuts the written file in half and expects the read to fail.
 */
package com.elrorio.util.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server keeps its trusted certificates in a file of certificates by alias.
 */
public class CertificateMapFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Issuer and subject are the same name and the certificate is signed with its own pair's
     * private key, so it is self-signed; it is valid from a minute ago (60000 ms) for one day
     * (86400000 ms).
     */
    private static X509Certificate certificate(String name) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        X509V3CertificateGenerator builder = new X509V3CertificateGenerator();
        builder.setSerialNumber(BigInteger.ONE);
        builder.setIssuerDN(new X500Principal("CN=" + name));
        builder.setSubjectDN(new X500Principal("CN=" + name));
        builder.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
        builder.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        builder.setPublicKey(pair.getPublic());
        builder.setSignatureAlgorithm("SHA256withRSA");
        return builder.generate(pair.getPrivate());
    }

    @Test
    public void writesAndReadsBackTheCertificates() throws Exception {
        File file = new File(folder.getRoot(), "trusted.dat");
        DataFile<CertificateMap> store = new ComponentFile<CertificateMap>(new FileSource(file), new CertificateMapCodec());
        CertificateMap map = new CertificateMap();
        // A fixed millisecond value, so the date that is read must equal it exactly.
        Date created = new Date(1234567890000L);
        map.set("partner", new CertificateRecord(certificate("partner"), created));
        // This record is made without a date; the test does not check which date it gets.
        map.set("bank", new CertificateRecord(certificate("bank")));
        store.write(map);

        CertificateMap read = store.read();
        // The aliases come back in the order they were set, not sorted.
        assertEquals("[partner, bank]", Arrays.toString(read.getAliases()));
        // Certificates are compared by their encoded bytes.
        assertArrayEquals(map.get("partner").getCertificate().getEncoded(), read.get("partner").getCertificate().getEncoded());
        assertEquals(created, read.get("partner").getCreationDate());
        assertArrayEquals(map.get("bank").getCertificate().getEncoded(), read.get("bank").getCertificate().getEncoded());
        assertEquals("RSA", read.get("bank").getPublicKey().getAlgorithm());
    }

    @Test
    public void refusesATruncatedFile() throws Exception {
        File file = new File(folder.getRoot(), "trusted.dat");
        DataFile<CertificateMap> store = new ComponentFile<CertificateMap>(new FileSource(file), new CertificateMapCodec());
        CertificateMap map = new CertificateMap();
        map.set("partner", new CertificateRecord(certificate("partner")));
        store.write(map);
        RandomAccessFile raw = new RandomAccessFile(file, "rw");
        // Halving the length cuts the file midway, so the read must throw rather than return a
        // partial map.
        raw.setLength(raw.length() / 2);
        raw.close();
        try {
            store.read();
            fail("read a truncated file");
        } catch (IOException expected) {
        }
    }
}
