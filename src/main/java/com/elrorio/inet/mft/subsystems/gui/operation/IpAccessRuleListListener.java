/*
 * Receives a SetAccessRulesTask's outcome: its list of IPAccessRule entries, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.security.IPAccessRule;

import java.util.List;

public interface IpAccessRuleListListener {
    void onCompleted(SetAccessRulesTask task, List<IPAccessRule> ipAccessRules);

    void onCancelled(SetAccessRulesTask task);
}
