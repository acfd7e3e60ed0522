/*
 * Tells a listener that an EditTradingPartnerPresenter closed or saved a partner, passing the
 * presenter as source.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerViewCallback {

    void onClosed(EditTradingPartnerPresenter source);

    void onPartnerSaved(EditTradingPartnerPresenter source, TradingPartner partner);

}
