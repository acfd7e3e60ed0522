package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls onAdd on the theme list panel it holds each time its control fires an
 * action event.
 */
class CopyListener implements ActionListener {

    final ThemeListPanel panel;

    CopyListener(ThemeListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onAdd();
    }
}
