/*
 * Callbacks that report whether an AccessRuleEntryDialog was confirmed or cancelled; each one
 * receives that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

public interface EntryListener {

    void onEditOk(AccessRuleEntryDialog dialog);
    void onEditCancel(AccessRuleEntryDialog dialog);
}
