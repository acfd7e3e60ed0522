/*
 * Handles a window-closing request on the entry dialog by calling its onCancel, the same method
 * EntryCancelHandler calls. All other window events do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EntryWindowHandler extends WindowAdapter {

    final AccessRuleEntryDialog accessRuleEntryDialog;

    EntryWindowHandler(AccessRuleEntryDialog accessRuleEntryDialog) {
        this.accessRuleEntryDialog = accessRuleEntryDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        accessRuleEntryDialog.onCancel();
    }
}
