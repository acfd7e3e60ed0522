package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TradingPartner;

/**
 * Receives the outcome of a SaveTradingPartnerTask: the resulting trading partner, or
 * cancellation.
 */
public interface TradingPartnerListener {
    void onCompleted(SaveTradingPartnerTask backgroundTask, TradingPartner result);
    void onCancelled(SaveTradingPartnerTask backgroundTask);
}
