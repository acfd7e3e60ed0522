/*
 * Calls LogSettingsPanel.onLineCountChanged on each ChangeEvent from the component it is attached
 * to, without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LineCountListener implements ChangeListener {

    final LogSettingsPanel panel;

    LineCountListener(LogSettingsPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        panel.onLineCountChanged();
    }
}
