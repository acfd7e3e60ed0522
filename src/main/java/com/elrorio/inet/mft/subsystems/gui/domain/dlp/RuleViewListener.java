/*
 * Callbacks from a DlpRuleController: onRuleAdded carries the DlpRule, while onAddCancelled
 * carries only the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;

public interface RuleViewListener {

    void onRuleAdded(DlpRuleController controller, DlpRule rule);

    void onAddCancelled(DlpRuleController controller);
}
