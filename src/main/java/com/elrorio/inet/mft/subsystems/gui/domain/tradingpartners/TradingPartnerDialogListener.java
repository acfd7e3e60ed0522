/*
 * Callback contract for four dialog outcomes; each method receives the EditTradingPartnerDialog
 * that raised it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public interface TradingPartnerDialogListener {

    void onBrowse(EditTradingPartnerDialog dialog);

    void onSave(EditTradingPartnerDialog dialog);

    void onConfirm(EditTradingPartnerDialog dialog);

    void onCancel(EditTradingPartnerDialog dialog);
}
