/*
 * Drives a dialog that writes one certificate to a file: start fills the format list and shows the
 * dialog, the user picks a path through KeyFileDialogs2 and presses apply. Apply refuses an empty
 * path, asks before overwriting an existing file, and otherwise writes at once through
 * onConfirmed. A successful write and a dismissal both close the dialog and report to the
 * SelectionListener through onSelected.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.files.PemCertificateWriter;
import com.elrorio.util.keystore.files.RawCertificateWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.Certificate;
import java.util.List;

/**
 * Exports a certificate to a file in a chosen format (DER or PEM), as PublicKeyExporter does for a
 * public key.
 */
public class CertificateExportController implements CertificatePickerController, KeyFileActions {

    /**
     * Shared by every start; each NamedWriter pairs the label shown in the dialog with the writer
     * that writeFile uses.
     */
    private static final List<NamedWriter<Certificate>> EXPORT_FORMATS = CollectionTools.list(
        new NamedWriter<Certificate>("DER", new RawCertificateWriter()),
        new NamedWriter<Certificate>("PEM", new PemCertificateWriter()));

    private final CertificatePickerDialog view;
    private final KeyFileDialogs2 presenter;
    private SelectionListener listener;
    private Certificate certificate;

    public static CertificateExportController create(Component parent, ClipboardMenuController clipboardController) {
        CertificatePickerDialog view = new CertificatePickerDialog(parent, clipboardController);
        return new CertificateExportController(view, new KeyFileDialogs2(view.getDialog()));
    }

    public CertificateExportController(CertificatePickerDialog view, KeyFileDialogs2 presenter) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * Must run before any dialog callback, since they use the listener and certificate stored
     * here; the text is cleared so an earlier path is not reused.
     */
    public void start(SelectionListener listener, Certificate certificate) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(certificate);
        this.certificate = certificate;
        view.clearText();
        view.setCertificates(EXPORT_FORMATS);
        view.show(this);
    }

    public void onSelect(CertificatePickerDialog dialog) {
        presenter.chooseKeyFile(this);
    }

    public void onApply(CertificatePickerDialog dialog) {
        // An empty path runs showFileError and returns with the dialog still open for another try.
        if (view.getText().length() == 0) {
            presenter.showFileError(this);
            return;
        }
        // For an existing file nothing is written until the user answers confirmOverwrite.
        if (new File(view.getText()).exists()) {
            presenter.confirmOverwrite(this, view.getText());
            return;
        }
        onConfirmed();
    }

    public void onDismiss(CertificatePickerDialog dialog) {
        view.close();
        listener.onSelected(this);
    }

    public void onFileChosen(String path) {
        view.setText(path);
    }

    public void onConfirmed() {
        // Any exception from opening or writing the file runs showCancelled and skips close and
        // onSelected, so the dialog stays open and the listener hears nothing yet.
        try {
            writeFile();
            view.close();
            listener.onSelected(this);
        } catch (Exception e) {
            presenter.showCancelled(this);
        }
    }

    public void onDismissed() {
    }

    public void onAcknowledged() {
    }

    public void onRejected() {
    }

    /**
     * stream stays null if opening the file failed, and that null is what the finally block passes
     * to IOTools.close.
     */
    private void writeFile() throws Exception {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(view.getText());
            view.getSelectedCertificate().writer.write(certificate, stream);
        } finally {
            IOTools.close(stream);
        }
    }
}
