package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * Shows the export formats of PublicKeyPickerDialog by name.
 */
class PublicKeyRenderer extends NamedWriterRenderer {

    final PublicKeyPickerDialog dialog;

    PublicKeyRenderer(PublicKeyPickerDialog dialog) {
        this.dialog = dialog;
    }
}
