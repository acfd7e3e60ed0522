/*
 * Receives the OK and Cancel presses from an IpAccessRuleCreatorDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

public interface IpAccessRuleCreatorListener {

    void okPressed(IpAccessRuleCreatorDialog dialog);

    void cancelPressed(IpAccessRuleCreatorDialog dialog);
}
