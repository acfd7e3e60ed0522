/*
 * Requests to add a rule, or to edit or delete a given DlpRule.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;

public interface RuleEventListener {

    void addRule();

    void editRule(DlpRule rule);

    void deleteRule(DlpRule rule);
}
