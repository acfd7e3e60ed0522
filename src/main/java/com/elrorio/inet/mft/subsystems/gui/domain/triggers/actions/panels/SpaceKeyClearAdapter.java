/*
 * Mouse listener that forwards every click on its component to the trigger panel's
 * notifyController, whatever the button or click count.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SpaceKeyClearAdapter extends MouseAdapter {

    final BaseTriggerPanel panel;

    SpaceKeyClearAdapter(BaseTriggerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.notifyController();
    }
}
