package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerEditorListener {

    void onPartnerAdded(TradingPartnerPresenter source, TradingPartner partner);

    void onAddCancelled(TradingPartnerPresenter source);
}
