/*
 * Action listener that calls the owning view's onBrowse handler for every action event, ignoring
 * the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseActionListener implements ActionListener {

    final PhoneFactorView view;

    BrowseActionListener(PhoneFactorView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onBrowse();
    }
}
