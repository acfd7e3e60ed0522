package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerEditorListener {

    void onDismissed(TradingPartnerTablePanel source);

    void onPartnerAccepted(TradingPartnerTablePanel source, TradingPartner partner);

    void onPartnerChanged(TradingPartnerTablePanel source, TradingPartner partner, int index);

    void onPartnerRemoved(TradingPartnerTablePanel source, TradingPartner partner);

}
