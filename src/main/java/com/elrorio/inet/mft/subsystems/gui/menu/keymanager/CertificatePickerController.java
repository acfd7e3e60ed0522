/*
 * Callbacks of the certificate picker dialog for choosing a file, applying and dismissing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface CertificatePickerController {

    void onSelect(CertificatePickerDialog dialog);
    void onApply(CertificatePickerDialog dialog);
    void onDismiss(CertificatePickerDialog dialog);
}
