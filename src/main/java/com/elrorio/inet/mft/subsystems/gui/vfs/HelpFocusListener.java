/*
 * Passes each focus-gained event to vfsItemDialog.trackFocus; focus loss keeps the empty behaviour
 * inherited from FocusAdapter.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class HelpFocusListener extends FocusAdapter {

    final VfsItemDialog vfsItemDialog;

    HelpFocusListener(VfsItemDialog vfsItemDialog) {
        this.vfsItemDialog = vfsItemDialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        vfsItemDialog.trackFocus(e);
    }
}
