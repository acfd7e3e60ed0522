/*
 * Calls BrandingDialog.notifyFinish whenever the user tries to close the window, for example with
 * its title-bar close button.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {

    final BrandingDialog dialog;

    WindowCloseHandler(BrandingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.notifyFinish();
    }
}
