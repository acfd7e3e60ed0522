/*
 * Callbacks for a dismissed message, for the confirmed removal of an access rule and for a
 * cancelled removal.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;

public interface AccessRulesListener {

    void onMessageDismissed();
    void removeRule(IPAccessRule rule);
    void onRemoveCancelled();
}
