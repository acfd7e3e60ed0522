/*
 * Callbacks from a DlpRulesLoadTask that deliver a list of DlpRule objects or report the rules
 * cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DlpRule;

import java.util.List;

public interface DlpRulesListener {

    void onRulesChanged(DlpRulesLoadTask source, List<DlpRule> rules);
    void onRulesCleared(DlpRulesLoadTask source);

}
