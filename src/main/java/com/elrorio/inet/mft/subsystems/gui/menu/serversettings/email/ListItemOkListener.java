/*
 * Sends the editor's OK press to ListItemEditor.fireOk, which passes the editor to its listener's
 * applyEdit.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListItemOkListener implements ActionListener {

    final ListItemEditor listItemEditor;

    ListItemOkListener(ListItemEditor listItemEditor) {
        this.listItemEditor = listItemEditor;
    }

    public void actionPerformed(ActionEvent e) {
        listItemEditor.fireOk();
    }
}
