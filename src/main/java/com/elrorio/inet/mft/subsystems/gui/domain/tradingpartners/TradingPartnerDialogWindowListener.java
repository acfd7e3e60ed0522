/*
 * Window listener that answers a close request on the window by calling the dialog's onClone;
 * other window events keep WindowAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TradingPartnerDialogWindowListener extends WindowAdapter {

    final TradingPartnerDialog dialog;

    TradingPartnerDialogWindowListener(TradingPartnerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onClone();
    }
}
