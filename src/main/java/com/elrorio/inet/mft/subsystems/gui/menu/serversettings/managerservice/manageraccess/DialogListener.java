/*
 * Callbacks through which an AccessRuleDialog reports that it was confirmed or cancelled; each one
 * receives that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

public interface DialogListener {

    void onAddOk(AccessRuleDialog dialog);
    void onAddCancel(AccessRuleDialog dialog);
}
