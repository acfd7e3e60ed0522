/*
 * Forwards every mouse click to the JMX settings view's onSummaryClick with the original event,
 * whatever the button or click count.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SummaryFieldMouseListener extends MouseAdapter {

    final JmxSettingsView jmxSettingsView;

    SummaryFieldMouseListener(JmxSettingsView jmxSettingsView) {
        this.jmxSettingsView = jmxSettingsView;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        jmxSettingsView.onSummaryClick(e);
    }
}
