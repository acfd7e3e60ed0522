/*
 * Reports a TestTradingPartnerTask's end: cancelled, or completed with the TradingPartner it
 * handled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerCallback {

    void onCancelled(TestTradingPartnerTask task);
    void onCompleted(TestTradingPartnerTask task, TradingPartner tradingPartner);
}
