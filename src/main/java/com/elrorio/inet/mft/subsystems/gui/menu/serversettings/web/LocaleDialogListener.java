/*
 * Callback pair that the locale dialog uses to report OK or Cancel, passing itself along.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface LocaleDialogListener {

    void onOk(LocaleSelectionDialog dialog);

    void onCancel(LocaleSelectionDialog dialog);
}
