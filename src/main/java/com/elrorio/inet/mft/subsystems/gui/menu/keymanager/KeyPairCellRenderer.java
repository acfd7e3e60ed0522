package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * Shows the key pair file formats of KeyPairDialog by name.
 */
class KeyPairCellRenderer extends NamedWriterRenderer {

    final KeyPairDialog dialog;

    KeyPairCellRenderer(KeyPairDialog dialog) {
        this.dialog = dialog;
    }
}
