/*
 * Drives the dialog sequence that exports a PGP public key ring to a file. start stores the
 * listener and the key ring, clears the name dialog and shows it with this object as its listener.
 * The name dialog and KeyFileDialogs2 then call back into the on* methods. A chosen file path is
 * stored in the name dialog. onRejected checks that the path is non-empty, then either asks to
 * overwrite an existing file or writes the ring and reports exportFinished. onConfirmed writes the
 * ring once an overwrite has been accepted.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.io.DataWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class PgpKeyRingExporter implements KeyNameDialogListener, KeyFileActions {

    private final KeyNameDialog context;
    private final KeyFileDialogs2 exporter;
    private final DataWriter<PGPPublicKeyRing> writer;

    private KeyCertificateListener2 listener;
    private PGPPublicKeyRing keyRing;

    /**
     * The file dialogs are built around the name dialog's getDialog() result.
     */
    public static PgpKeyRingExporter create(Component parent, ClipboardMenuController clipboardController) {

        KeyNameDialog newAlias = new KeyNameDialog(parent, clipboardController);
        KeyFileDialogs2 keyExporter = new KeyFileDialogs2(newAlias.getDialog());
        return new PgpKeyRingExporter(newAlias, keyExporter);
    }

    public PgpKeyRingExporter(KeyNameDialog context, KeyFileDialogs2 exporter) {

        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(exporter);
        this.exporter = exporter;
        // The writer is always a PgpPublicKeyRingWriter; the constructor accepts no other.
        writer = new PgpPublicKeyRingWriter();
    }

    /**
     * Must be called before any callback, because the listener and keyRing set here are used by
     * the later steps.
     */
    public void start(KeyCertificateListener2 listener, PGPPublicKeyRing keyRing) {

        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(keyRing);
        this.keyRing = keyRing;

        context.clearAlias();
        context.show(this);
    }

    public void onAccepted(KeyNameDialog dialog) {
        // Accepting the name dialog opens the file chooser; the chosen path comes back through
        // onFileChosen.
        exporter.chooseKeyFile(this);
    }

    public void onRejected(KeyNameDialog dialog) {

        try {
            verifyTargetPath();
            // When the file already exists, nothing is written here; the write waits for
            // onConfirmed from the overwrite prompt.
            if (targetExists()) {
                confirmOverwrite();

                if (!KeyManagerPanel.abortAfterFirst) {
                    return;
                }
            }
            writeKeyRing();

            context.dispose();
            listener.exportFinished(this);
        } catch (KeyOperationException e) {
            exporter.showFileError(this);
        } catch (Exception e) {
            exporter.showCancelled(this);
        }
    }

    public void onChanged(KeyNameDialog dialog) {
        context.dispose();
        listener.exportFinished(this);
    }

    public void onFileChosen(String status) {
        // The chosen path is stored as the dialog's alias, and every later step reads the target
        // path from there.
        context.setAlias(status);
    }

    public void onDismissed() {
    }

    public void onConfirmed() {
        try {
            writeKeyRing();
            context.dispose();
            listener.exportFinished(this);
        } catch (Exception e) {
            exporter.showCancelled(this);
        }
    }

    public void onAcknowledged() {
    }

    public void onRejected() {
    }

    private void verifyTargetPath() throws KeyOperationException {
        checkTargetNotEmpty();
    }

    private boolean targetExists() {
        return new File(context.getAlias()).exists();
    }

    private void confirmOverwrite() {
        exporter.confirmOverwrite(this, context.getAlias());
    }

    private void writeKeyRing() throws Exception {
        // The stream is closed in finally even when write throws. If the FileOutputStream
        // constructor fails, IOTools.close receives null.
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(context.getAlias());
            writer.write(keyRing, outputStream);
        } finally {
            IOTools.close(outputStream);
        }
    }

    private void checkTargetNotEmpty() throws KeyOperationException {
        // An empty path raises KeyOperationException, which onRejected turns into the file-error
        // message.
        if (context.getAlias().length() == 0) {
            throw new KeyOperationException(null);
        }
    }
}
