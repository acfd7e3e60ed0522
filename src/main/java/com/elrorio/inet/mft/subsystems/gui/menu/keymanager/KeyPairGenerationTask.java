/*
 * Runs as a BackgroundTask that generates a key pair through a named JCA provider and wraps it
 * with a self-signed X.509 v3 certificate in a KeyPairRecord. startGeneration stores every
 * parameter, clears the previous result and calls start. run generates the pair, then the
 * certificate, then the result. Success is reported through taskCompleted and cancellation through
 * taskCancelled. Errors open the error dialog with this task as its listener, so closing that
 * dialog through onClose hides it and reports a cancellation to the same listener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class KeyPairGenerationTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String primarySignatureAlgorithm;
    private static final String providerName;
    private static final String fallbackSignatureAlgorithm;

    public static KeyPairGenerationTask create(Component parent) {
        return new KeyPairGenerationTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    static {
        // Provider and both signature algorithm names are resolved once per class load and shared
        // by every task.
        primarySignatureAlgorithm = decryptString(decryptChars(""));
        providerName = decryptString(decryptChars(""));
        fallbackSignatureAlgorithm = decryptString(decryptChars(""));
    }

    private final ManagerErrorDialog errorDialog;
    private KeyGenerationListener resultListener;
    /**
     * These fields are overwritten on each startGeneration, so one task instance can be reused for
     * several generations.
     */
    private String algorithm;
    private int keySize;
    private long validityPeriod;
    private String commonName;
    private String organizationalUnit;
    private String organization;
    private String locality;
    private String state;
    private String country;
    private KeyPairRecord result;
    private static final String primaryKeyAlgorithm = decryptString(decryptChars(""));

    public KeyPairGenerationTask(BackgroundTaskView taskView, ManagerErrorDialog errorDialog) {
        super(taskView);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    /**
     * Closing the error dialog counts as a cancellation for the result listener.
     */
    @Override
    public void onClose(DetailedErrorDialog source) {
        source.hide();
        resultListener.onGenerationCancelled(this);
    }

    /**
     * validityPeriod is in milliseconds, because it is added to System.currentTimeMillis. keySize
     * is not checked here; an unsupported size fails in generateKeyPair and reaches taskError.
     */
    public void startGeneration(KeyGenerationListener resultListener, String algorithm, int keySize, long validityPeriod, String commonName, String organizationalUnit, String organization, String locality, String state, String country) {
        Parameters.assertNotNull(resultListener);
        this.resultListener = resultListener;
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;
        this.keySize = keySize;
        this.validityPeriod = validityPeriod;
        Parameters.assertNotNull(commonName);
        this.commonName = commonName;
        Parameters.assertNotNull(organizationalUnit);
        this.organizationalUnit = organizationalUnit;
        Parameters.assertNotNull(organization);
        this.organization = organization;
        Parameters.assertNotNull(locality);
        this.locality = locality;
        Parameters.assertNotNull(state);
        this.state = state;
        Parameters.assertNotNull(country);
        this.country = country;
        // Cleared so a pair from an earlier run can never be reported for this one.
        result = null;
        start();
    }

    @Override
    protected void run() throws Exception {
        KeyPair keyPair = generateKeyPair();
        Certificate certificate = generateCertificate(keyPair);
        result = new KeyPairRecord(keyPair, certificate);
    }

    @Override
    protected void taskCompleted() {
        resultListener.onGenerationCompleted(this, result);
    }

    @Override
    protected void taskCancelled() {
        resultListener.onGenerationCancelled(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorDialog.showError(error);
        errorDialog.show(this);
    }

    private KeyPair generateKeyPair() throws Exception {
        // An unknown algorithm or provider throws here, and the exception ends the run through
        // taskError.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, providerName);
        generator.initialize(keySize, new SecureRandom());
        return generator.generateKeyPair();
    }

    private Certificate generateCertificate(KeyPair keyPair) throws Exception {
        // A Hashtable has no order, so the subjectOrder vector below fixes the name order.
        Hashtable<ASN1ObjectIdentifier, String> subjectAttrs = new Hashtable<ASN1ObjectIdentifier, String>();
        subjectAttrs.put(X509Principal.CN, commonName);
        subjectAttrs.put(X509Name.OU, organizationalUnit);
        subjectAttrs.put(X509Principal.O, organization);
        subjectAttrs.put(X509Principal.L, locality);
        subjectAttrs.put(X509Principal.ST, state);
        subjectAttrs.put(X509Principal.C, country);
        // The distinguished name is written in the order CN, OU, O, L, ST, C.
        Vector<ASN1ObjectIdentifier> subjectOrder = new Vector<ASN1ObjectIdentifier>(CollectionTools.list(new ASN1ObjectIdentifier[]{X509Principal.CN, X509Name.OU, X509Principal.O, X509Principal.L, X509Principal.ST, X509Principal.C}));
        X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
        // The serial number is a non-negative random 32-bit value, from 0 to 4294967295.
        certificateGenerator.setSerialNumber(new BigInteger(32, new Random()));
        // Issuer and subject are the same name and the certificate is signed with the pair's own
        // private key, so it is self-signed.
        certificateGenerator.setIssuerDN(new X509Principal(subjectOrder, subjectAttrs));
        certificateGenerator.setSubjectDN(new X509Principal(subjectOrder, subjectAttrs));
        certificateGenerator.setNotBefore(new Date());
        // For example, a validityPeriod of 86400000 makes the certificate expire one day after it
        // is generated.
        certificateGenerator.setNotAfter(new Date(System.currentTimeMillis() + validityPeriod));
        certificateGenerator.setPublicKey(keyPair.getPublic());
        // Compares the public key's algorithm name case-insensitively with primaryKeyAlgorithm; a
        // match uses primarySignatureAlgorithm, and any other algorithm uses
        // fallbackSignatureAlgorithm.
        certificateGenerator.setSignatureAlgorithm(keyPair.getPublic().getAlgorithm().equalsIgnoreCase(primaryKeyAlgorithm) ? primarySignatureAlgorithm : fallbackSignatureAlgorithm);
        return certificateGenerator.generate(keyPair.getPrivate());
    }

    private static char[] decryptChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // XORs each character with a key repeating every five positions
    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
