/*
 * Receives the OK and Cancel presses from an IpAccessRuleEditorDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

public interface IpAccessRuleEditorListener {

    void okPressed(IpAccessRuleEditorDialog dialog);

    void cancelPressed(IpAccessRuleEditorDialog dialog);
}
