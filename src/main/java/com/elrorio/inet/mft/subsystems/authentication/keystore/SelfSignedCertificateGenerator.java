/*
 * Builds a self-signed X.509 v3 certificate for a key pair. The same distinguished name, made from
 * six settable attributes, is used as both issuer and subject. The serial is a random 32-bit
 * number, and validity runs from now for a settable number of days. The signature algorithm is
 * chosen by comparing the key's algorithm name with a fixed name. After signing, the generator may
 * increment AbstractEvent.breakRequested, which PemKeyExporter.toDsaAsn1Bytes reads.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.event.AbstractEvent;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class SelfSignedCertificateGenerator {

    private static final String keyAlgorithm = decodeString(decodeChars(""));
    private static final String matchingSignatureAlgorithm = decodeString(decodeChars(""));
    private static final String otherSignatureAlgorithm = decodeString(decodeChars(""));
    /**
     * Used by the constructor when no other validity is set.
     */
    private static final int defaultValidityDays = 365;

    private String commonName;
    private String organization;
    private String organizationalUnit;
    private String locality;
    private String state;
    private String country;
    private int validityDays;

    /**
     * Every attribute starts as an empty string, and validity starts at the default.
     */
    public SelfSignedCertificateGenerator() {
        setCommonName("");
        setOrganization("");
        setOrganizationalUnit("");
        setLocality("");
        setState("");
        setCountry("");
        setValidityDays(defaultValidityDays);
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * No range check is made. A negative value puts notAfter before notBefore.
     */
    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    public Certificate generateCertificate(KeyPair keyPair) throws Exception {
        boolean enabled = KeyRingFactory.enabled;
        Hashtable attributes = new Hashtable();
        attributes.put(X509Principal.CN, commonName);
        attributes.put(X509Principal.O, organization);
        attributes.put(X509Name.OU, organizationalUnit);
        attributes.put(X509Principal.L, locality);
        attributes.put(X509Principal.ST, state);
        attributes.put(X509Principal.C, country);
        // The Vector fixes the attribute order in the name as CN, O, OU, L, ST, C, which the
        // Hashtable alone does not keep.
        Vector attributeOids = new Vector(Arrays.asList(X509Principal.CN, X509Principal.O,
                X509Name.OU, X509Principal.L, X509Principal.ST, X509Principal.C));

        X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
        // Gives a non-negative value from 0 to 2^32 - 1, with no check for uniqueness.
        certificateGenerator.setSerialNumber(new BigInteger(32, new Random()));
        certificateGenerator.setIssuerDN(new X509Principal(attributeOids, attributes));
        certificateGenerator.setSubjectDN(new X509Principal(attributeOids, attributes));
        certificateGenerator.setNotBefore(new Date());
        // The 24L forces long arithmetic. For example, 365 days gives 365 * 86,400,000 =
        // 31,536,000,000 ms, which is beyond the int range.
        certificateGenerator.setNotAfter(new Date(System.currentTimeMillis() + validityDays * 24L * 3600 * 1000));
        certificateGenerator.setPublicKey(keyPair.getPublic());
        // Uses matchingSignatureAlgorithm only when the public key's algorithm name equals
        // keyAlgorithm, ignoring case.
        certificateGenerator.setSignatureAlgorithm(hasKeyAlgorithm(keyPair) ? matchingSignatureAlgorithm : otherSignatureAlgorithm);

        // Signing with the pair's own private key is what makes the certificate self-signed.
        X509Certificate certificate = certificateGenerator.generateX509Certificate(keyPair.getPrivate());
        // The value of enabled here is the one read at method entry.
        if (enabled) {
            int breakCount = AbstractEvent.breakRequested;
            breakCount++;
            AbstractEvent.breakRequested = breakCount;
        }
        return certificate;
    }

    private boolean hasKeyAlgorithm(KeyPair keyPair) {
        return keyPair.getPublic().getAlgorithm().equalsIgnoreCase(keyAlgorithm);
    }

    /**
     * In-place XOR of each character by its position modulo 5, then interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 40;
                    break;
                case 1:
                    chars[i] ^= 63;
                    break;
                case 2:
                    chars[i] ^= 90;
                    break;
                case 3:
                    chars[i] ^= 95;
                    break;
                default:
                    chars[i] ^= 3;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * A one-character input gets an extra XOR before decodeString runs.
     */
    private static char[] decodeChars(String sensitive) {
        char[] chars = sensitive.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }
}
