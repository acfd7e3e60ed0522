package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerListener {

    void onCancel();
    
    void onSave(TradingPartner partner);

    void onDeleteRequested();

    void onRefresh();

}
