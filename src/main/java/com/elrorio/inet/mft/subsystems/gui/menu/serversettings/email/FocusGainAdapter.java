/*
 * Forwards only focus-gained events to PropertiesPanel.onFocusChanged; focus-lost events hit
 * FocusAdapter's empty default and are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusGainAdapter extends FocusAdapter {

    final PropertiesPanel propertiesPanel;

    FocusGainAdapter(PropertiesPanel propertiesPanel) {
        super();
        this.propertiesPanel = propertiesPanel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        propertiesPanel.onFocusChanged(e);
    }

}
