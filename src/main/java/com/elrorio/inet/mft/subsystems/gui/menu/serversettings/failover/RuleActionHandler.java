/*
 * Callbacks a substitution rules panel fires to request adding a rule, or editing or removing the
 * rule at an index.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

public interface RuleActionHandler {

    void onAddRequested(SubstitutionRulesPanel panel);
    void editRule(SubstitutionRulesPanel panel, int index);
    void confirmRemoveRule(SubstitutionRulesPanel panel, int index);
}
