package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerViewCallback {

    void onClosed(TradingPartnerPresenter2 source);

    void onPartnerSaved(TradingPartnerPresenter2 source, TradingPartner partner);

}
