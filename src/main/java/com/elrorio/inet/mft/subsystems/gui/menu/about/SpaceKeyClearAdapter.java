/*
 * Passes each mouse click it receives, with its event, to the about dialog's onLinkClicked; it
 * handles mouse clicks only, no key events.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.about;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SpaceKeyClearAdapter extends MouseAdapter {

    final AboutDialog aboutDialog;

    SpaceKeyClearAdapter(AboutDialog aboutDialog) {
        this.aboutDialog = aboutDialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        aboutDialog.onLinkClicked(e);
    }
}
