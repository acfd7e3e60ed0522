/*
 * Toggles the dialog's current list element when Enter or Space is pressed. Because keyPressed
 * uses key codes, holding the key auto-repeats the toggle.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectionDialogElementKeyAdapter extends KeyAdapter {

    final SelectionDialog selectionDialog;


    SelectionDialogElementKeyAdapter(SelectionDialog selectionDialog) {
        super();

        this.selectionDialog = selectionDialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
            // The index comes from the list's current element rather than from the event, so the
            // toggle applies to whatever element the list reports as current.
            int selectionIndex = selectionDialog.list.getCurrentElementIndex();
            selectionDialog.toggleItem(selectionIndex);
        }
    }
}
