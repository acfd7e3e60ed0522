/*
 * Action listener that makes the custom authentication panel fire its test event every time an
 * action event arrives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestButtonListener implements ActionListener {

    final CustomAuthenticationPanel panel;

    TestButtonListener(CustomAuthenticationPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireTestEvent();
    }
}
