/*
 * Receives create, edit, delete and copy requests, each passed the TradingPartnerDialog involved.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public interface PartnerActionListener {

    void onCreate(TradingPartnerDialog dialog);

    void onEdit(TradingPartnerDialog dialog);

    void onDelete(TradingPartnerDialog dialog);

    void onCopy(TradingPartnerDialog dialog);

}
