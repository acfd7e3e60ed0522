/*
 * Callbacks for when an error is acknowledged and when removing an IPAccessRule is confirmed or
 * cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.inet.mft.security.IPAccessRule;

public interface IpAccessRuleHandler {

    void errorAcknowledged();

    void removalConfirmed(IPAccessRule rule);

    void removalCancelled();
}
