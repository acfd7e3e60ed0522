/*
 * Key listener that toggles the item selected in the dialog's list when a space is typed. With no
 * selection, JList reports -1 and that index is passed on.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ActivationKeyListener extends KeyAdapter {

    final GroupSelectionDialog dialog;

    ActivationKeyListener(GroupSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') dialog.toggleItem(dialog.itemList.asJList().getSelectedIndex());
    }
}
