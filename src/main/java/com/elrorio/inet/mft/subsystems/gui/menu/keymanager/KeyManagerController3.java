/*
 * Drives a key-manager frame that edits a DomainContext's Keys through five views and their
 * presenters. open stores the Manager and target, pushes the target's current keys into each
 * presenter through saveKeys, then shows the frame with this as its handler. On submit,
 * collectKeys rebuilds a Keys object from every presenter and hands it to SaveKeysTask. When the
 * save completes, the result is written back to the target and the frame closes. Cancelling closes
 * the frame without touching the target.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveKeysTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

import javax.swing.JDialog;

public class KeyManagerController3 implements KeyManagerActionHandler, KeysListener {


    private final KeyManagerFrame dialog;
    private final KeyManagerPresenter2 keyPairEditor;
    private final CertificateEditor certificateEditor;
    private final KeyStorePresenter presenter;
    private final KeyManagerController2 publicKeyEditor;
    private final KeyPrintPresenter keystoreLoader;
    private final SaveKeysTask progressDialog;
    private Manager manager;
    private DomainContext keyTarget;

    /**
     * Each view is added to the frame and then wrapped by the presenter that owns it. Every
     * presenter and the SaveKeysTask use the frame's JDialog as their parent window.
     */
    public static KeyManagerController3 create(Component parent, ClipboardMenuController clipboardController) {
        KeyManagerFrame dialog = new KeyManagerFrame(parent);
        KeyManagerPanel3 keyPairPanel = new KeyManagerPanel3(clipboardController);
        dialog.addView(keyPairPanel);
        KeyStoreView keyStoreView = new KeyStoreView(clipboardController);
        dialog.addView(keyStoreView);
        KeyManagerPanel2 publicKeyPanel = new KeyManagerPanel2(clipboardController);
        dialog.addView(publicKeyPanel);
        KeyManagerPanel keystorePanel = new KeyManagerPanel(clipboardController);
        dialog.addView(keystorePanel);
        KeyEntry2 keyTextArea = new KeyEntry2();
        dialog.addView(keyTextArea);
        JDialog wrapped = dialog.getDialog();
        return new KeyManagerController3(
            dialog,
            KeyManagerPresenter2.create(wrapped, clipboardController, keyPairPanel),
            CertificateEditor.create(wrapped, clipboardController, publicKeyPanel),
            KeyStorePresenter.create(wrapped, clipboardController, keyStoreView),
            KeyManagerController2.create(wrapped, clipboardController, keystorePanel),
            KeyPrintPresenter.create(wrapped, keyTextArea),
            SaveKeysTask.create(wrapped)
        );

    }

    public KeyManagerController3(KeyManagerFrame dialog, KeyManagerPresenter2 keyPairEditor, CertificateEditor certificateEditor, KeyStorePresenter presenter, KeyManagerController2 publicKeyEditor, KeyPrintPresenter keystoreLoader, SaveKeysTask progressDialog) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(keyPairEditor);
        this.keyPairEditor = keyPairEditor;
        Parameters.assertNotNull(certificateEditor);
        this.certificateEditor = certificateEditor;
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        Parameters.assertNotNull(publicKeyEditor);
        this.publicKeyEditor = publicKeyEditor;
        Parameters.assertNotNull(keystoreLoader);
        this.keystoreLoader = keystoreLoader;
        Parameters.assertNotNull(progressDialog);
        this.progressDialog = progressDialog;
    }

    public void open(Manager manager, DomainContext keyTarget) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(keyTarget);
        this.keyTarget = keyTarget;
        // Loads the current keys into all editors before showing the frame, so the views start
        // from the target's state.
        saveKeys();
        dialog.show(this);
    }

    /**
     * Saving runs through SaveKeysTask, which reports back via onCompleted or onCancelled. If
     * collecting the keys or starting the save throws, the exception is dropped and the frame
     * stays open.
     */
    public void onSubmit(KeyManagerFrame dialog) {
        try {
            Keys keys = collectKeys();
            progressDialog.saveKeys(this, manager, keys);
        } catch (Exception e) {
            // Do nothing
        }
    }

    public void onCancel(KeyManagerFrame frame) {
        keyTarget = null;
        dialog.close();
    }

    public void onCompleted(SaveKeysTask progressDialog, Keys keys) {
        // Only this path writes to the target; keyTarget is then cleared, so a later completion
        // needs a new open.
        keyTarget.setKeys(keys);
        keyTarget = null;
        dialog.close();
    }

    /**
     * The frame stays open after a cancelled save.
     */
    public void onCancelled(SaveKeysTask progressDialog) {
        // Do nothing
    }

    /**
     * Despite its name, it reads the target's keys and loads them into each presenter; it writes
     * nothing.
     */
    private void saveKeys() {
        Keys keys = keyTarget.getKeys();
        keyPairEditor.load(manager, keys);
        certificateEditor.load(keys);
        presenter.loadKeys(keys);
        publicKeyEditor.load(keys);
        keystoreLoader.printKeys(keys);
    }

    private Keys collectKeys() throws Exception {
        // The Keys constructor takes its parts positionally, so changing this argument order mixes
        // up the key sets.
        return new Keys(
            certificateEditor.getCertificates(),
            certificateEditor.getPublicKeys(),
            presenter.getCertificateMap(),
            presenter.getPublicKeyMap(),
            keyPairEditor.getKeyPairs(),
            publicKeyEditor.getKeystore()
        );
    }
}
