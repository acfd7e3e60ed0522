/*
 * Gets the TradingPartner a TradingPartnerDeleteTask removed, or that task's cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerDeleteCallback {

    void completed(TradingPartnerDeleteTask task, TradingPartner tradingPartner);

    void cancelled(TradingPartnerDeleteTask task);
}
