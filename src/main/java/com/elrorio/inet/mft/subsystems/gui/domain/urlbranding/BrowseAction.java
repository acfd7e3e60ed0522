package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls notifyCancel on the branding dialog it holds each time its control
 * fires an action event.
 */
class BrowseAction implements ActionListener {

    final BrandingDialog dialog;

    BrowseAction(BrandingDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.notifyCancel();
    }
}
