/*
 * Item listener that shows the authentication panel's selected card on every item event, whether
 * it is a selection or a deselection.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectorItemListener implements ItemListener {

    final AuthenticationPanel panel;

    SelectorItemListener(AuthenticationPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.showSelectedCard();
    }
}
