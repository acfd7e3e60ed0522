/*
 * Runs the export of one public key to a user-chosen file in one of several formats. start
 * remembers the listener and key, fills the picker view with the formats and shows it. The view
 * then calls onShown, which opens the file chooser, and onFileChosen copies the chosen path into
 * the view. onSaveClicked checks the path, asks before overwriting an existing file, and writes
 * with the selected format's writer. Both a successful save and a cancel close the view and end
 * with listener.exportFinished.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.files.OpenSshPublicKeyCodec;
import com.elrorio.util.keystore.files.PemPublicKeyWriter;
import com.elrorio.util.keystore.files.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.files.RawPublicKeyWriter;
import com.elrorio.util.keystore.files.SshPublicKeyWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.security.PublicKey;
import java.util.List;

public class PublicKeyExporter implements PublicKeyPickerController, KeyFileActions {
    /**
     * Formats offered in the picker, in display order; each pairs a label with the writer that
     * serialises the key.
     */
    private static final List<NamedWriter<PublicKey>> EXPORT_FORMATS = CollectionTools.list(new NamedWriter<>(decode(scramble("")), new RawPublicKeyWriter()), new NamedWriter<>(decode(scramble("")), new PemPublicKeyWriter()), new NamedWriter<>(decode(scramble("")), new PuttyPublicKeyCodec(new SshPublicKeyWriter(null))), new NamedWriter<>(decode(scramble("")), new OpenSshPublicKeyCodec(null)), new NamedWriter<>(decode(scramble("")), new SshPublicKeyWriter(null)));

    private final PublicKeyPickerDialog view;

    private final KeyFileDialogs2 presenter;
    private CertificateRecordListener listener;
    private PublicKey publicKey;

    public static PublicKeyExporter create(Component parent, ClipboardMenuController clipboardController) {
        PublicKeyPickerDialog view = new PublicKeyPickerDialog(parent, clipboardController);
        // The file dialogs are created with the picker's dialog as their parent.
        KeyFileDialogs2 keyFileDialogs = new KeyFileDialogs2(view.getDialog());

        return new PublicKeyExporter(view, keyFileDialogs);
    }

    public PublicKeyExporter(PublicKeyPickerDialog view, KeyFileDialogs2 presenter) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * Both arguments must be non-null; the path text is cleared on each start, so an earlier
     * export's path is not reused.
     */
    public void start(CertificateRecordListener listener, PublicKey publicKey) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;

        this.view.clearText();
        this.view.setKeys(EXPORT_FORMATS);
        this.view.show(this);
    }

    public void onShown(PublicKeyPickerDialog dialog) {
        presenter.chooseKeyFile(this);
    }

    /**
     * An empty path raises StateFile and shows a file error. Any other failure shows the cancelled
     * message. In both cases the view stays open.
     */
    public void onSaveClicked(PublicKeyPickerDialog dialog) {
        try {
            validatePath();
            if (fileExists()) {
                confirmOverwrite();
                // When the flag is false, the write is left to onConfirmed after the overwrite
                // question; when it is true, the write goes ahead at once.
                if (!KeyManagerPanel.abortAfterFirst) {
                    return;
                }
            }

            writeKeyFile();
            view.close();
            listener.exportFinished(this);
        } catch (StateFile ex) {
            this.presenter.showFileError(this);
        } catch (Exception ex) {
            presenter.showCancelled(this);
        }
    }

    @Override
    public void onAcknowledged() {
    }

    /**
     * Follows an accepted overwrite: it writes, closes and notifies like a normal save, and any
     * failure shows the cancelled message.
     */
    public void onConfirmed() {
        try {
            writeKeyFile();
            view.close();
            listener.exportFinished(this);
        } catch (Exception ex) {
            this.presenter.showCancelled(this);
        }
    }

    /**
     * Like onRejected and onAcknowledged, it does nothing, leaving the picker open so another path
     * or format can be tried.
     */
    public void onDismissed() {
    }

    public void onRejected() {
    }

    /**
     * Cancelling still ends with exportFinished, so the listener learns the export ended whether
     * or not a file was written.
     */
    public void onCancelClicked(PublicKeyPickerDialog dialog) {
        view.close();
        listener.exportFinished(this);
    }

    public void onFileChosen(String path) {
        view.setText(path);
    }

    private void validatePath() throws StateFile {
        checkPathNotEmpty();
    }

    /**
     * FileOutputStream creates or truncates the file at the path before the writer runs; the
     * stream is closed in finally, even if writing fails.
     */
    private void writeKeyFile() throws Exception {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(view.getText());
            NamedWriter<PublicKey> keyEntry = view.getSelectedKey();
            keyEntry.writer.write(publicKey, fileOutputStream);
        } finally {
            IOTools.close(fileOutputStream);
        }
    }

    private void checkPathNotEmpty() throws StateFile {
        if (view.getText().length() == 0) {
            throw new StateFile(null);
        }
    }

    /**
     * Checks the path as typed; a relative path resolves against the working directory.
     */
    private boolean fileExists() {
        File file = new File(view.getText());
        return file.exists();
    }

    private void confirmOverwrite() {
        presenter.confirmOverwrite(this, view.getText());
    }

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 96);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 104);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 62);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 10);
                    break;
                default:
                    chars[i] = (char) (c ^ 87);
            }
        }

        return (new String(chars)).intern();
    }
}
