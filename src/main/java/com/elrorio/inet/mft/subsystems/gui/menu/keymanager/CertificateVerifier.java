/*
 * Does its work through BackgroundTask: verify stores the file, password and listener, clears
 * chain and calls start, then run reads the file and one of taskCompleted, taskCancelled or
 * taskError reports the outcome. Success passes the chain to keyUpdated and cancellation calls
 * keyUpdateAborted. An error opens the detailed error dialog, and keyUpdateAborted follows only
 * once the user closes it.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.GenericErrorDialog;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Enumeration;

/**
 * Reads a certificate chain from a file in the background: a DER, PEM or PKCS#7 file of
 * certificates, or else a PKCS#12 or JKS keystore opened with the given password, whose first
 * entry with a chain gives it. The chain goes to a CertificateListener.
 */
public class CertificateVerifier extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String CERTIFICATE_TYPE = "X.509";
    private static final String[] KEYSTORE_TYPES = {"PKCS12", "JKS"};

    private final GenericErrorDialog errorDialog;
    private CertificateListener listener;
    private String file;
    private String password;
    /**
     * Reset to null by each verify, so a result from an earlier run cannot reach keyUpdated.
     */
    private Certificate[] chain;

    public static CertificateVerifier create(Component parent) {
        return new CertificateVerifier(new BusyDialog(parent), new GenericErrorDialog(parent));
    }

    public CertificateVerifier(BackgroundTaskView view, GenericErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void verify(CertificateListener listener, String file, String password, String confirmation) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertNotNull(password);
        this.password = password;
        chain = null;
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        listener.keyUpdateAborted(this);
    }

    @Override
    protected void run() throws Exception {
        // The file is read into memory once, so each parse attempt below gets a fresh stream over
        // the same bytes.
        byte[] data = IOTools.readFile(new File(file));
        try {
            Collection<? extends Certificate> certificates =
                CertificateFactory.getInstance(CERTIFICATE_TYPE).generateCertificates(new ByteArrayInputStream(data));
            // An empty result, like a parse error, falls through to the keystore attempts.
            if (!certificates.isEmpty()) {
                chain = certificates.toArray(new Certificate[certificates.size()]);
                return;
            }
        } catch (Exception e) {
            // not a file of certificates: read it as a keystore below
        }
        Exception error = null;
        // Types are tried in order, PKCS12 then JKS; within a keystore the first alias in its
        // enumeration order that has a chain wins, and entries without one, such as trusted
        // certificates or secret keys, are skipped.
        for (String type : KEYSTORE_TYPES) {
            try {
                KeyStore keyStore = KeyStore.getInstance(type);
                keyStore.load(new ByteArrayInputStream(data), password.toCharArray());
                for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                    Certificate[] entryChain = keyStore.getCertificateChain(aliases.nextElement());
                    if (entryChain != null) {
                        chain = entryChain;
                        return;
                    }
                }
            } catch (Exception e) {
                // Only a thrown exception is kept, and a later one overwrites it: if PKCS12 fails
                // to load and JKS loads but holds no chain, the PKCS12 error is the one thrown.
                error = e;
            }
        }
        // When both keystores load but neither holds a chain, no exception was caught, so the file
        // name goes out in an IllegalArgumentException.
        throw error != null ? error : new IllegalArgumentException(file);
    }

    @Override
    protected void taskCompleted() {
        listener.keyUpdated(this, chain);
    }

    @Override
    protected void taskCancelled() {
        listener.keyUpdateAborted(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // The error is set first, then the dialog is shown with this task as its listener, so
        // onClose can end the flow.
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
