/*
 * Callbacks for how a rule message box was answered: error or warning acknowledged, removal
 * confirmed or declined.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

public interface RuleMessageListener {

    void onErrorAcknowledged(RuleMessageBox box);
    void onWarningAcknowledged(RuleMessageBox box);
    void onRemoveConfirmed(RuleMessageBox box);
    void onRemoveDeclined(RuleMessageBox box);
}
