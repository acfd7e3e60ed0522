/*
 * An action listener that drops the event details and asks its key name dialog to run its browse
 * step through onBrowse.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyActionHandler implements ActionListener {

    KeyActionHandler(final KeyNameDialog outer) {
        this.outer = outer;
    }

    public void actionPerformed(final ActionEvent event) {
        outer.onBrowse();
    }

    private final KeyNameDialog outer;
}
