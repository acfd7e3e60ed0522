package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public interface TradingPartnerDialogListener {

    void onBrowse(TradingPartnerDialog2 dialog);

    void onSave(TradingPartnerDialog2 dialog);

    void onConfirm(TradingPartnerDialog2 dialog);

    void onCancel(TradingPartnerDialog2 dialog);
}
