/*
 * Receives a rule editor dialog after it is confirmed or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

public interface RuleDialogListener {

    void onDialogConfirmed(RuleEditorDialog dialog);
    void onDialogCancelled(RuleEditorDialog dialog);
}
