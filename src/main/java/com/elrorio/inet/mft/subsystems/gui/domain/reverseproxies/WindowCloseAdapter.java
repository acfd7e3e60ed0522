/*
 * Treats closing the credentials dialog's window as a cancel, calling CredentialsDialog.cancel
 * when the window starts closing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    private final CredentialsDialog dialog;

    WindowCloseAdapter(CredentialsDialog aDialog) {
        dialog = aDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
