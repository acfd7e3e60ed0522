package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

/**
 * Imports a key pair from a file (a JKS/PKCS#12 key store, an RSA/DSA key pair file or PEM): the dialog asks for
 * the file (its Browse button opens a file chooser) and the password; the file is read in the background by a
 * KeyPairLoadTask. The key pair goes to a KeyPairListener under an alias made from the file name, made unique
 * against the aliases already in use.
 */
public class ImportKeyPairAction2 implements KeyManagerListener2, KeyFileActions, KeyPairActionListener {

    private final PasswordEntryDialog dialog;
    private final KeyFileDialogs2 fileDialogs;
    private final KeyPairLoadTask loadTask;
    private KeyPairListener listener;
    private Collection<String> aliases;

    public static ImportKeyPairAction2 create(Component parent, ClipboardMenuController clipboardController) {
        PasswordEntryDialog dialog = new PasswordEntryDialog(parent, clipboardController);
        return new ImportKeyPairAction2(dialog, new KeyFileDialogs2(dialog.getDialog()),
                KeyPairLoadTask.create(dialog.getDialog()));
    }

    public ImportKeyPairAction2(PasswordEntryDialog dialog, KeyFileDialogs2 fileDialogs, KeyPairLoadTask loadTask) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(fileDialogs);
        this.fileDialogs = fileDialogs;
        Parameters.assertNotNull(loadTask);
        this.loadTask = loadTask;
    }

    public void start(KeyPairListener listener, Collection<String> aliases) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(aliases);
        this.aliases = aliases;
        dialog.reset();
        dialog.show(this);
    }

    /** OK: reads the key pair of the file. */
    public void onCreate(PasswordEntryDialog source) {
        String file = dialog.getName();
        if (file == null || file.trim().length() == 0 || !new File(file.trim()).isFile()) {
            fileDialogs.showFileError(this);
            return;
        }
        String password = dialog.getPassword();
        loadTask.load(this, file.trim(), password, "", password);
    }

    /** Cancel. */
    public void onUpdate(PasswordEntryDialog source) {
        dialog.close();
        listener.onCancelled(this);
    }

    /** Browse. */
    public void onDelete(PasswordEntryDialog source) {
        fileDialogs.chooseKeyFile(this);
    }

    public void onKeyPairImported(KeyPairLoadTask task, KeyPairRecord keyPairRecord) {
        dialog.close();
        listener.onKeyPairSaved(this, aliasFor(dialog.getName()), keyPairRecord);
    }

    /** The file held no readable key pair (error dialog closed) or the load was cancelled: the dialog stays open. */
    public void onKeyPairRemoved(KeyPairLoadTask task) {
    }

    public void onFileChosen(String path) {
        dialog.setName(path);
    }

    public void onDismissed() {
    }

    public void onAcknowledged() {
    }

    public void onConfirmed() {
    }

    public void onRejected() {
    }

    /** The file's base name without extension, numbered if that alias is already in use. */
    String aliasFor(String file) {
        String name = new File(file.trim()).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        if (name.length() == 0) {
            name = "key";
        }
        String candidate = name;
        for (int i = 2; aliases.contains(candidate); i++) {
            candidate = name + i;
        }
        return candidate;
    }
}
