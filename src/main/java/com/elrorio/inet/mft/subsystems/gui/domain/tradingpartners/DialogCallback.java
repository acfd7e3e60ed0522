/*
 * Outcomes that TradingPartnerDialogs reports after each message box or file chooser closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public interface DialogCallback {

    void onDismissed();

    void onFileSelected(String file);

    void onFileCancelled();

    void onInfoDismissed();

}
