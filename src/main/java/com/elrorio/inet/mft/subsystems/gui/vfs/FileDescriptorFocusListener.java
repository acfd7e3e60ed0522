/*
 * Forwards each focus-gained event to its owning SelectionDialog's trackFocus(); focus loss keeps
 * the empty FocusAdapter default.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FileDescriptorFocusListener extends FocusAdapter {

    final SelectionDialog owner;

    FileDescriptorFocusListener(SelectionDialog owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        owner.trackFocus(e);
    }
}
