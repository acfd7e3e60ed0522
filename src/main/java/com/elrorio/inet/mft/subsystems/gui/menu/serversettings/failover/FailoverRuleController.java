/*
 * Keeps an editable copy of an IPSubstitutor's rules and connects the rule table, the editor
 * dialog and the message box. loadSubstitutor copies the rules into a private list and registers
 * this object with the table. The table's add, edit and remove requests open the dialog or the
 * confirmation box, and their callbacks come back here to change the list and refresh the table.
 * The modified flag, set before each dialog is shown, decides whether confirming replaces the
 * selected rule or appends a new one. createSubstitutor turns the list back into a substitutor, so
 * loadSubstitutor must run before it and before any table callback.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.util.Parameters;

import java.util.LinkedList;
import java.util.List;

public class FailoverRuleController implements RuleActionHandler, RuleDialogListener, RuleMessageListener
{

    private final SubstitutionRulesPanel ruleTable;
    private final RuleEditorDialog ruleDialog;
    private final RuleMessageBox messageBox;

    /**
     * Null until loadSubstitutor runs. After that it is a separate LinkedList that only this
     * controller changes.
     */
    private List<IPRuleSubstitutor.SubstitutionRule> rules;
    /**
     * True while the dialog edits an existing rule and false while it adds one. Only
     * onDialogConfirmed reads it.
     */
    private boolean modified;

    public FailoverRuleController(SubstitutionRulesPanel ruleTable, RuleEditorDialog ruleDialog, RuleMessageBox messageBox) {
        Parameters.assertNotNull(ruleTable);
        this.ruleTable = ruleTable;
        Parameters.assertNotNull(ruleDialog);
        this.ruleDialog = ruleDialog;
        Parameters.assertNotNull(messageBox);
        this.messageBox = messageBox;
    }

    public void loadSubstitutor(IPSubstitutor substitutor) {
        copyRules(substitutor);
        ruleTable.setRules(rules);
        ruleTable.setListener(this);
    }

    public IPSubstitutor createSubstitutor() {
        // An empty list gives a NullSubstitutor rather than a rule substitutor with no rules.
        return rules.isEmpty() ? new IPSubstitutor.NullSubstitutor() : new IPRuleSubstitutor(rules);
    }

    public void onAddRequested(SubstitutionRulesPanel table) {
        // Must be set before showDialog, because the dialog is modal and its confirm callback runs
        // before showDialog returns. Only the IP field is cleared, so the substitution field keeps
        // whatever text it held last.
        modified = false;
        ruleDialog.clearIp();
        ruleDialog.showDialog(this);
    }

    public void editRule(SubstitutionRulesPanel table, int index) {
        IPRuleSubstitutor.SubstitutionRule rule = rules.get(index);
        // Only exact rules can be edited. For any other rule type this method does nothing.
        if (rule instanceof IPRuleSubstitutor.ExactSubstitutionRule) {
            fillDialog((IPRuleSubstitutor.ExactSubstitutionRule)rule);
            modified = true;
            ruleDialog.showDialog(this);
        }
    }

    public void confirmRemoveRule(SubstitutionRulesPanel table, int index) {
        IPRuleSubstitutor.SubstitutionRule rule = rules.get(index);
        messageBox.confirmRuleRemoval(this, rule);
    }

    public void onDialogConfirmed(RuleEditorDialog dialog) {
        if (modified) {
            updateSelectedRule();
        } else {
            addRule();
        }
    }

    public void onDialogCancelled(RuleEditorDialog dialog) {
        dialog.closeDialog();
    }

    public void onErrorAcknowledged(RuleMessageBox box) {
    }

    public void onWarningAcknowledged(RuleMessageBox box) {
    }

    public void onRemoveConfirmed(RuleMessageBox box) {
        // The index is read from the table's current selection, not taken from the index passed to
        // confirmRemoveRule, so the selected row must still be the rule named in the confirmation.
        int index = ruleTable.getSelectedRow();
        rules.remove(index);
        ruleTable.setRules(rules);
    }

    public void onRemoveDeclined(RuleMessageBox box) {
    }

    private void copyRules(IPSubstitutor substitutor) {
        // A substitutor of any other type starts with an empty list.
        rules = substitutor instanceof IPRuleSubstitutor
                ? new LinkedList<IPRuleSubstitutor.SubstitutionRule>(((IPRuleSubstitutor)substitutor).getRules())
                : new LinkedList<IPRuleSubstitutor.SubstitutionRule>();
    }

    private void fillDialog(IPRuleSubstitutor.ExactSubstitutionRule rule) {
        ruleDialog.clearIp();
        ruleDialog.setIp(rule.getIp());
        ruleDialog.setSubstitution(rule.getSubstitution());
    }

    private void updateSelectedRule() {
        try {
            // If validation fails, the dialog stays open, the list is unchanged and an error box
            // is shown, so the user can correct the entry and confirm again.
            validateDialog();
            ruleDialog.closeDialog();
            // The edited rule replaces the entry at the table's selected row, so that row must be
            // the one editRule opened.
            int index = ruleTable.getSelectedRow();
            IPRuleSubstitutor.ExactSubstitutionRule rule = buildRule();
            rules.set(index, rule);
            ruleTable.setRules(rules);
        } catch (MissingIpException ipException) {
            messageBox.showMissingIpError(this);
        } catch (MissingSubstitutionException substitutionException) {
            messageBox.showMissingSubstitutionError(this);
        }
    }

    private void addRule() {
        try {
            validateDialog();
            ruleDialog.closeDialog();
            IPRuleSubstitutor.ExactSubstitutionRule rule = buildRule();
            rules.add(rule);
            ruleTable.setRules(rules);
        } catch (MissingIpException ipException) {
            messageBox.showMissingIpError(this);
        } catch (MissingSubstitutionException substitutionException) {
            messageBox.showMissingSubstitutionError(this);
        }
    }

    private void validateDialog() throws MissingIpException, MissingSubstitutionException {
        // The dialog trims both values, so input made only of spaces counts as missing. The IP is
        // checked first, so when both fields are empty only the IP error appears.
        if (ruleDialog.getIp().length() == 0) {
            throw new MissingIpException(null);
        }
        if (ruleDialog.getSubstitution().length() == 0) {
            throw new MissingSubstitutionException(null);
        }
    }

    private IPRuleSubstitutor.ExactSubstitutionRule buildRule() {
        return new IPRuleSubstitutor.ExactSubstitutionRule(ruleDialog.getIp(), ruleDialog.getSubstitution());
    }

}
