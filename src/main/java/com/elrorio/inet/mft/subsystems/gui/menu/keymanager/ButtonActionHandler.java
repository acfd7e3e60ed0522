/*
 * Forwards every action event from the component it is registered on to the owning key manager
 * frame's onActionPerformed; the event object itself is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionHandler implements ActionListener {

    ButtonActionHandler(final KeyManagerFrame outer) {
        this.outer = outer;
    }

    public void actionPerformed(final ActionEvent event) {
        outer.onActionPerformed();
    }

    private final KeyManagerFrame outer;
}
