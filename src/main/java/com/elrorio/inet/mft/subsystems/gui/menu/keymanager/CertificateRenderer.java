package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * Shows the export formats of CertificatePickerDialog by name.
 */
class CertificateRenderer extends NamedWriterRenderer {

    final CertificatePickerDialog dialog;

    CertificateRenderer(CertificatePickerDialog dialog) {
        this.dialog = dialog;
    }
}
