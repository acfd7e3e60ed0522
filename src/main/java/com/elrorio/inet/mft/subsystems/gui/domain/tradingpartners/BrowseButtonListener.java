package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {

    final TradingPartnerDialog2 tradingPartnerDialog2;

    BrowseButtonListener(TradingPartnerDialog2 tradingPartnerDialog2) {
        this.tradingPartnerDialog2 = tradingPartnerDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        tradingPartnerDialog2.onBrowse();
    }
}
