/*
 * Three callbacks, each given the KeyPairDialog they act on.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface ExportWizardStep {

    void onShow(KeyPairDialog dialog);
    void onSave(KeyPairDialog dialog);
    void onCancel(KeyPairDialog dialog);
}
