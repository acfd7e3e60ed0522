/*
 * Callbacks from a DlpRuleEditController: ruleEdited carries the DlpRule, while editCancelled
 * carries only the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;

public interface RuleChangeListener {

    void ruleEdited(DlpRuleEditController controller, DlpRule rule);

    void editCancelled(DlpRuleEditController controller);
}
