/*
 * Drives a dialog that asks for a target file and a new password, then writes a secret key ring to
 * that file. start stores the listener, ring and passphrase and shows the dialog. The dialog's OK,
 * cancel and browse callbacks then work on that stored state, so start must run first. Only a
 * successful write or a cancel closes the dialog and reports to the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.io.FileOutputStream;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Exports a PGP secret key ring to a file, protected by a password the user gives instead of the
 * keystore's own passphrase.
 */
public class PgpKeyExportController implements KeyManagerListener2, KeyFileActions {

    private final PasswordEntryDialog dialog;
    private final KeyFileDialogs2 fileDialogs;
    private KeyRingListener2 listener;
    private PGPSecretKeyRing keyRing;
    private char[] passphrase;

    /**
     * The file dialogs are parented on the password dialog's own window, so they open over it.
     */
    public static PgpKeyExportController create(Component parent, ClipboardMenuController clipboardController) {
        PasswordEntryDialog dialog = new PasswordEntryDialog(parent, clipboardController);
        return new PgpKeyExportController(dialog, new KeyFileDialogs2(dialog.getDialog()));
    }

    public PgpKeyExportController(PasswordEntryDialog dialog, KeyFileDialogs2 fileDialogs) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(fileDialogs);
        this.fileDialogs = fileDialogs;
    }

    public void start(KeyRingListener2 listener, PGPSecretKeyRing keyRing, char[] passphrase) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(keyRing);
        this.keyRing = keyRing;
        Parameters.assertNotNull(passphrase);
        this.passphrase = passphrase;
        // Reset clears what an earlier run left in the dialog before it is shown again with this
        // controller as its listener.
        dialog.reset();
        dialog.show(this);
    }

    /** OK: writes the key ring. */
    public void onCreate(PasswordEntryDialog source) {
        // An empty path shows a file error and returns with the dialog still open, so the user can
        // enter a path.
        if (dialog.getName().length() == 0) {
            fileDialogs.showFileError(this);
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dialog.getName());
            // The writer receives both the stored keystore passphrase and the password typed in
            // the dialog.
            new PGPSecretKeyRingWriter(passphrase, dialog.getPassword().toCharArray()).write(keyRing, out);
        } catch (Exception e) {
            // Any failure, from opening the file or from writing, shows the cancelled message and
            // returns before close, so the dialog stays open for another try.
            fileDialogs.showCancelled(this);
            return;
        } finally {
            // The stream is closed whether the write worked or not.
            IOTools.close(out);
        }
        dialog.close();
        listener.onSigningCompleted(this);
    }

    /** Cancel. */
    public void onUpdate(PasswordEntryDialog source) {
        dialog.close();
        listener.onSigningCancelled(this);
    }

    /** Browse. */
    public void onDelete(PasswordEntryDialog source) {
        // The chosen path comes back through onFileChosen, which puts it into the dialog's name
        // field.
        fileDialogs.chooseKeyFile(this);
    }

    public void onFileChosen(String path) {
        dialog.setName(path);
    }

    /**
     * These callbacks do nothing here.
     */
    public void onDismissed() {
    }

    public void onAcknowledged() {
    }

    public void onConfirmed() {
    }

    public void onRejected() {
    }
}
