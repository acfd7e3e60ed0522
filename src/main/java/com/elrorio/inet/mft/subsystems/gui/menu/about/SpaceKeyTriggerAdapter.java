/*
 * Turns a window-close request on the about dialog into onCloseRequested, so closing the window
 * takes the same path as the close button.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.about;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SpaceKeyTriggerAdapter extends WindowAdapter {

    final AboutDialog aboutDialog;

    SpaceKeyTriggerAdapter(AboutDialog aboutDialog) {
        this.aboutDialog = aboutDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        aboutDialog.onCloseRequested();
    }
}
