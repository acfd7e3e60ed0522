/*
 * Callbacks from a DlpRuleStoreTask: a changed DlpRule, or a cleared rule.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DlpRule;

public interface DlpRuleStoreListener {

    void onRuleChanged(DlpRuleStoreTask source, DlpRule rule);
    void onRuleCleared(DlpRuleStoreTask source);

}
