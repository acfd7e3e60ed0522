package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;

/**
 * Hears the buttons of the management access rules panel (AccessRulesPanel).
 */
public interface EvalException {

    void moveUp(int index);
    void moveDown(int index);
    void addRule();
    void editRule(IPAccessRule rule, int index);
    void deleteRule(IPAccessRule rule);
}
