package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final TradingPartnerDialog2 tradingPartnerDialog2;

    DialogCloseListener(TradingPartnerDialog2 tradingPartnerDialog2) {
        this.tradingPartnerDialog2 = tradingPartnerDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        tradingPartnerDialog2.onCancel();
    }
}
