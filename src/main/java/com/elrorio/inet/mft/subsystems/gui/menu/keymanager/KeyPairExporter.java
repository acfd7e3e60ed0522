/*
 * Runs the key pair export dialog. start stores the callback, the key pair and its password, fills
 * the KeyPairDialog with the export formats and shows it. Browsing opens a file chooser through
 * KeyFileDialogs, and the value passed to onFileSelected becomes the dialog's alias field, which
 * the class then uses as the output file path. Saving checks the inputs, asks before overwriting
 * an existing file, and writes the key pair with the selected format's writer. A finished save, a
 * confirmed overwrite or a cancel all close the dialog and call callback.onFinished, so start must
 * come before any dialog callback.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.files.Pkcs8KeyPairWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class KeyPairExporter implements ExportWizardStep, ExportResultListener {

    /**
     * Shared by every instance and built once in the static block. It has four entries: two
     * KeyStoreKeyPairWriter variants that differ in their second argument, a PKCS#8 writer and a
     * PEM writer.
     */
    private static final List<NamedWriter> keyPairFormats;

    private final KeyPairDialog context;
    private final KeyFileDialogs notifier;

    private KeyExportListener callback;
    /**
     * Passed to KeyPairEntry together with the password typed into the dialog.
     */
    private String password;
    private KeyPairRecord keyPair;

    public static KeyPairExporter create(Component component, ClipboardMenuController clipboardMenu) {
        KeyPairDialog context = new KeyPairDialog(component, clipboardMenu);
        return new KeyPairExporter(context, new KeyFileDialogs(context.getDialog()));
    }

    public KeyPairExporter(KeyPairDialog context, KeyFileDialogs notifier) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(notifier);
        this.notifier = notifier;
    }

    public void start(KeyExportListener callback, String password, KeyPairRecord keyPair) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;

        context.clearFields();
        context.setKeyPairs(keyPairFormats);
        context.show(this);
    }

    public void onShow(KeyPairDialog context) {
        this.notifier.browseFile(this);
    }

    /**
     * When the target file exists, the user is asked and the method returns, so the write happens
     * in onConfirmed if the user agrees; with abortAfterFirst set, the file is written here right
     * away. An empty name and a password mismatch each have their own message. Every other
     * exception, including a failed write, shows the unsupported-format message, and the dialog
     * stays open.
     */
    public void onSave(KeyPairDialog context) {
        try {
            validateInputs();

            if (fileExists()) {
                confirmOverwrite();
                if (!KeyManagerPanel.abortAfterFirst) {
                    return;
                }
            }
            writeKeyFile();
            this.context.close();
            this.callback.onFinished(this);
        } catch(EmptyFileNameException e) {
            notifier.showMissingKeyError(this);
        } catch (PasswordMismatchException e) {
            notifier.showInvalidKeyError(this);
        } catch (Exception e) {
            notifier.showUnsupportedError(this);
        }
    }

    public void onCancel(KeyPairDialog context) {
        this.context.close();
        this.callback.onFinished(this);
    }

    public void onFileSelected(String message) {
        this.context.setAlias(message);
    }

    public void onCancelled() {
    }

    /**
     * Reached after the overwrite prompt. Validation already passed in onSave, so the file is
     * written without checking again.
     */
    public void onConfirmed() {
        try {
            writeKeyFile();
            context.close();
            callback.onFinished(this);
        } catch (Exception e) {
            notifier.showUnsupportedError(this);
        }
    }

    public void onErrorShown() {
    }

    public void onDeclined() {
    }

    private void validateInputs() throws EmptyFileNameException, PasswordMismatchException {
        checkFileName();
        checkPasswords();
    }

    /**
     * FileOutputStream creates the file or truncates an existing one. Closing it in finally means
     * the file is released even when the writer throws.
     */
    private void writeKeyFile() throws Exception {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(context.getAlias());
            context.getSelectedKeyPair().writer.write(
                    new KeyPairEntry(this.keyPair, this.password, context.getPassword()), fout);
        } finally {
            IOTools.close(fout);
        }
    }

    private void checkFileName() throws EmptyFileNameException {
        // The name is not trimmed, so only a completely empty name is rejected.
        if (context.getAlias().length() == 0) {
            throw new EmptyFileNameException(null);
        }
    }

    private void checkPasswords() throws PasswordMismatchException {
        // Only equality is checked, so two empty password fields pass: "" equals "".
        if (!context.getPassword().equals(context.getConfirmPassword())) {
            throw new PasswordMismatchException(null);
        }
    }

    private boolean fileExists() {
        // A relative path is resolved against the process's working directory, as java.io.File
        // does.
        return new File(context.getAlias()).exists();
    }

    private void confirmOverwrite() {
        notifier.confirmDelete(this, context.getAlias());
    }

    /**
     * When the string is shorter than two characters, its first character is XORed with a fixed
     * mask.
     */
    private static char[] toCharArray(String str) {
        char[] buf = str.toCharArray();
        if (buf.length < 2) {
            buf[ 0 ] ^= 0x37;
        }
        return buf;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, then interns
     * the resulting String.
     */
    private static String decode(char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 55;
                    break;
            }
            buf[ i ] ^= key;
        }
        return new String(buf).intern();
    }

    static {
        // Runs once when the class is initialised, before any exporter can call start.
        keyPairFormats = CollectionTools
                .list(new NamedWriter[] {
                        new NamedWriter<>(decode(toCharArray("")), new KeyStoreKeyPairWriter(
                                decode(toCharArray("")), null)),
                        new NamedWriter<>(decode(toCharArray("")), new KeyStoreKeyPairWriter(
                                decode(toCharArray("")), decode(toCharArray(""))))
                        , new NamedWriter<>(decode(toCharArray("")),
                                new Pkcs8Format(new Pkcs8KeyPairWriter())),
                        new NamedWriter<>(decode(toCharArray("")),
                                new PemKeyPairWriter()),});
    }

}
