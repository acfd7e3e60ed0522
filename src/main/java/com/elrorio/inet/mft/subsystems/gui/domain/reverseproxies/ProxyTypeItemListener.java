/*
 * Calls the dialog's showSelectedCard on every item event, whatever its state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ProxyTypeItemListener implements ItemListener {

    final ReverseProxyTypeDialog dialog;

    ProxyTypeItemListener(ReverseProxyTypeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The event's state is not checked, so both DESELECTED and SELECTED events lead to a call.
     */
    public void itemStateChanged(ItemEvent e) {
        dialog.showSelectedCard();
    }
}
