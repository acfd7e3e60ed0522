/*
 * Drives a KeyEntryDialog that replaces the certificates of one key alias. register stores the
 * callback, the alias and the expected public key, then opens the dialog. onSubmit checks the
 * entered name and hands the name, password and confirmation to a CertificateVerifier. keyUpdated
 * accepts the returned chain only if it contains the expected public key. Failures go to the
 * KeyFileBrowser held as errorReporter, and results go to the KeyPairEditListener, so register
 * must run before onCancel or keyUpdated.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class KeyManagerController implements KeyEntryListener, CertificateListener, KeySelectionListener {

    public static KeyManagerController create(Component parent, ClipboardMenuController clipboardController) {
        KeyEntryDialog view = new KeyEntryDialog(parent, clipboardController);
        // The verifier and the file browser both take the entry dialog's window as their parent.
        return new KeyManagerController(view, CertificateVerifier.create(view.getDialog()), new KeyFileBrowser(view.getDialog()));
    }

    private final KeyEntryDialog view;
    private final KeyFileBrowser errorReporter;
    private final CertificateVerifier verifier;

    private KeyPairEditListener callback;
    private String alias;
    private PublicKey publicKey;

    public KeyManagerController(KeyEntryDialog view, CertificateVerifier verifier, KeyFileBrowser errorReporter) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(verifier);
        this.verifier = verifier;

        Parameters.assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void register(KeyPairEditListener callback, String alias, PublicKey publicKey) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        Parameters.assertNotNull(alias);
        this.alias = alias;

        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;

        view.clearFields();
        view.showDialog(this);
    }

    public void onDialogShown(KeyEntryDialog keyEntryDialog) {
        errorReporter.browse(this);
    }

    public void onRefresh() {

    }

    public void onSubmit(KeyEntryDialog keyEntryDialog) {
        // The NoAliasException clause comes first, so an empty name is reported as a load failure,
        // while any exception from verify is reported as a save failure.
        try {
            validateAlias();
            verifier.verify(this, keyEntryDialog.getName(), keyEntryDialog.getPassword(), keyEntryDialog.getConfirm());
        } catch (NoAliasException ex) {
            errorReporter.reportLoadFailure(this);
        } catch (Exception ex) {
            errorReporter.reportSaveFailure(this);
        }
    }

    public void onDismiss() {

    }

    public void onCancel(KeyEntryDialog keyEntryDialog) {
        view.closeDialog();
        callback.onCertificatesCancelled(this);
    }

    public void onKeySelected(String keyName) {
        view.setName(keyName);
    }

    public void keyUpdated(CertificateVerifier certificateVerifier, Certificate[] keyCertificateChain) {
        try {
            verifyCertificate(keyCertificateChain);
            view.closeDialog();
            callback.onCertificatesUpdated(this, alias, keyCertificateChain);
        } catch (PgpKeyLoadException ex) {
            errorReporter.reportMissingFile(this);
        }
    }

    public void keyUpdateAborted(CertificateVerifier certificateVerifier) {

    }

    //--------------------------------------------------
    // Private
    //--------------------------------------------------
    private void validateAlias() throws NoAliasException {
        checkAliasNotEmpty();
    }

    private void checkAliasNotEmpty() throws NoAliasException {
        // Checks the name typed into the view, not the alias passed to register.
        if (view.getName().length() == 0)
            throw new NoAliasException(null);
    }

    /**
     * Returns on the first certificate whose public key equals the registered one. With
     * KeyManagerPanel.abortAfterFirst set, only the first certificate is compared. An empty chain
     * or no match throws.
     */
    private void verifyCertificate(Certificate[] chain) throws PgpKeyLoadException {
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        for (Certificate cert : chain) {
            if (cert.getPublicKey().equals(publicKey))
                return;
            if (abortAfterFirst) break;
        }
        throw new PgpKeyLoadException(null);
    }
}
