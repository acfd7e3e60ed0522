/*
 * Pairs a certificate with the date it was stored. Neither may be null: the constructor checks the
 * certificate, and the date goes through setCreationDate, which checks it. CertificateMapCodec
 * creates records with the current date and then sets the stored one.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

/**
 * {@code CertificateRecord} is a container for a {@link Certificate} and the date it was stored.
 */
public class CertificateRecord {

    private Certificate certificate;
    private Date creationDate;

    public CertificateRecord(Certificate certificate, Date creationDate) {
        Assert.notNull(certificate);
        this.certificate = certificate;
        setCreationDate(creationDate);
    }

    public CertificateRecord(Certificate certificate) {
        this(certificate, new Date());
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public PublicKey getPublicKey() {
        return certificate.getPublicKey();
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        Assert.notNull(creationDate);
        this.creationDate = creationDate;
    }

    @Override
    public String toString() {
        // Shows only the certificate type and the date, not the certificate's contents.
        return "CertificateRecord{" + certificate.getType() + ", created " + creationDate + '}';
    }
}
