package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Questions and notices of TradingPartnerDomain: the delete confirmation (yes: listener.onSave(partner),
 * which starts the delete; no: listener.onCancel()) and the notice of a successful connection test.
 * The commit holds no texts for them; these are plain English ones.
 */
public class TradingPartnerPrompts {

    private final Component parent;

    public TradingPartnerPrompts(Component parent) {
        this.parent = parent;
    }

    public void confirmDelete(TradingPartnerListener listener, TradingPartner partner) {
        int option = JOptionPane.showConfirmDialog(parent,
                "Delete the trading partner '" + partner.getName() + "'?",
                "Delete trading partner", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (option == JOptionPane.YES_OPTION) {
            listener.onSave(partner);
        } else {
            listener.onCancel();
        }
    }

    public void showConnectionSucceeded(TradingPartnerListener listener) {
        JOptionPane.showMessageDialog(parent, "The connection to the trading partner succeeded.",
                "Test connection", JOptionPane.INFORMATION_MESSAGE);
        listener.onRefresh();
    }
}
