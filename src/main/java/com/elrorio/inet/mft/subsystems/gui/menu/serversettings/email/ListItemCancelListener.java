/*
 * Sends the editor's Cancel press to ListItemEditor.fireCancel, which passes the editor to its
 * listener's resetEdit.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListItemCancelListener implements ActionListener {

    final ListItemEditor listItemEditor;

    ListItemCancelListener(ListItemEditor listItemEditor) {
        this.listItemEditor = listItemEditor;
    }

    public void actionPerformed(ActionEvent e) {
        listItemEditor.fireCancel();
    }
}
