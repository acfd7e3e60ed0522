/*
 * Callback for an AccessRulesLoadTask: it gets the loaded IP access rules, or is told of
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.security.IPAccessRule;

import java.util.List;

public interface IpAccessRulesListener {

    void completed(AccessRulesLoadTask task, List<IPAccessRule> ipAccessRules);

    void cancelled(AccessRulesLoadTask task);
}
