/*
 * Runs a single request export: start stores the listener and key pair and opens the file chooser,
 * whose callbacks then finish the flow. A chosen path builds and writes the request; the listener
 * receives handleCertificate after a written file, a dismissed chooser or an acknowledged message,
 * but not while an error is being shown.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.files.Pkcs10Writer;

import java.awt.Component;
import java.io.FileOutputStream;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.PKCS10CertificationRequest;

/**
 * Writes a certificate signing request (PKCS#10) for a key pair to a file the user chooses: the
 * subject is that of the pair's certificate, and the request is signed with the pair's private key.
 */
public class CertificateRequestAction implements KeyFileActions {

    private final KeyFileDialogs2 fileDialogs;
    private KeyCertificateListener listener;
    private KeyPairRecord keyPair;

    public static CertificateRequestAction create(Component parent, ClipboardMenuController clipboardController) {
        return new CertificateRequestAction(new KeyFileDialogs2(parent));
    }

    public CertificateRequestAction(KeyFileDialogs2 fileDialogs) {
        Parameters.assertNotNull(fileDialogs);
        this.fileDialogs = fileDialogs;
    }

    public void start(KeyCertificateListener listener, KeyPairRecord keyPair) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;
        fileDialogs.chooseKeyFile(this);
    }

    public void onFileChosen(String path) {
        FileOutputStream out = null;
        try {
            // The first certificate in the pair's chain supplies both the signature algorithm name
            // and the subject; an empty chain or a non-X.509 certificate throws and is handled as
            // a failure below.
            X509Certificate certificate = (X509Certificate) keyPair.getCertificates()[0];
            PKCS10CertificationRequest request = new PKCS10CertificationRequest(certificate.getSigAlgName(),
                certificate.getSubjectX500Principal(), keyPair.getPublic(), null, keyPair.getPrivate());
            out = new FileOutputStream(path);
            new Pkcs10Writer().write(request, out);
        } catch (Exception e) {
            IOTools.close(out);
            fileDialogs.showCancelled(this);
            return;
        }
        // The stream is closed on the success path too, before the listener is told, so the file
        // is complete when handleCertificate runs.
        IOTools.close(out);
        listener.handleCertificate(this);
    }

    public void onDismissed() {
        listener.handleCertificate(this);
    }

    public void onAcknowledged() {
        listener.handleCertificate(this);
    }

    public void onConfirmed() {
    }

    public void onRejected() {
    }
}
