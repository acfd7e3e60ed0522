/*
 * An action listener that ignores the event and calls onAddClicked on its KeyManagerPanel3, so
 * whatever it is attached to triggers the add step.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TreeActionHandler implements ActionListener {

    TreeActionHandler(final KeyManagerPanel3 outer) {
        this.outer = outer;
    }

    public void actionPerformed(final ActionEvent event) {
        outer.onAddClicked();
    }

    private final KeyManagerPanel3 outer;
}
