/*
 * Callbacks for finishing, reloading fields, browsing for a licence directory and showing
 * variables.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor;

public interface PhoneFactorDialogListener {

    void onFinish();

    void reloadFields();

    void browseLicenseDirectory();

    void showVariables();
}
