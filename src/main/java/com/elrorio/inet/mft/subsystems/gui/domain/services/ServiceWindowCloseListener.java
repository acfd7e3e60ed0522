/*
 * On a window close request, calls onFourthAction of the given ProfileSettingsDialog; the other
 * WindowAdapter callbacks remain inherited no-ops.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ServiceWindowCloseListener extends WindowAdapter {

    final ProfileSettingsDialog th;

    ServiceWindowCloseListener(ProfileSettingsDialog th_) {
        th = th_;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        th.onFourthAction();
    }
}
