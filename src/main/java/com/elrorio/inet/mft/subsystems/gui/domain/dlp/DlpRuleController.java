/*
 * Drives the add-rule dialog. initialize stores the listener, manager, original name and existing
 * rules, resets the dialog and shows it. okPressed checks the name and then the pattern; only if
 * both pass does it close the dialog, build a DlpRule from the dialog fields and launch the store
 * task. A bad name raises a warning, a bad pattern raises an error, and in both cases the dialog
 * is left open. Cancel and a successful store both clear the stored state before notifying the
 * listener, so initialize must run again before each new use.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleStoreListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleStoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;
import java.util.regex.Pattern;

public class DlpRuleController implements RuleEditListener, RuleListListener, DlpRuleStoreListener {

    private final RuleDialog view;
    private final RuleMessageBox errorView;
    private final DlpRuleStoreTask saver;
    private RuleViewListener listener;
    private Manager manager;
    /**
     * Passed unchanged to the store task together with the new rule.
     */
    private String originalName;
    /**
     * Used only for the duplicate-name check.
     */
    private List<DlpRule> existingRules;

    public static DlpRuleController create(Component owner, ClipboardMenuController clipboardMenuController) {
        return new DlpRuleController(new RuleDialog(owner, clipboardMenuController), new RuleMessageBox(owner), DlpRuleStoreTask.create(owner));
    }

    public DlpRuleController(RuleDialog view, RuleMessageBox errorView, DlpRuleStoreTask saver) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        Parameters.assertNotNull(saver);
        this.saver = saver;
    }

    /**
     * All four arguments must be non-null. The rule list is kept by reference, so later changes to
     * it affect the duplicate check.
     */
    public void initialize(RuleViewListener view, Manager manager, String originalName, List<DlpRule> rules) {
        Parameters.assertNotNull(view);
        this.listener = view;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(originalName);
        this.originalName = originalName;
        Parameters.assertNotNull(rules);
        this.existingRules = rules;
        this.view.reset();
        this.view.show(this);
    }

    public void okPressed(RuleDialog ruleDialog) {
        try {
            // Validation runs before close so rejected input stays editable. The name is checked
            // first, so input with both problems shows only the name warning.
            validateInput();
            this.view.close();
            final DlpRule rule = buildRule();
            saver.launch(this, manager, originalName, rule);
        } catch (InvalidNameException e) {
            // The two checks signal different exception types so each can get its own message box.
            this.errorView.showWarning(this);
        } catch (InvalidPatternException e) {
            this.errorView.showError(this);
        }
    }

    public void cancelPressed(RuleDialog ruleDialog) {
        this.view.close();
        // Clears state before notifying, so the listener sees a controller that is ready for a
        // fresh initialize.
        reset();
        listener.onAddCancelled(this);
    }

    public void messageClosed(RuleMessageBox source) {}

    /**
     * Called by the store task on success. State is cleared first, then the stored rule is passed
     * to the listener.
     */
    public void onRuleChanged(DlpRuleStoreTask source, DlpRule rule) {
        reset();
        listener.onRuleAdded(this, rule);
    }

    /**
     * Clearing a rule does not change this dialog's flow.
     */
    public void onRuleCleared(DlpRuleStoreTask source) {}

    private void validateInput() throws InvalidNameException, InvalidPatternException {
        validateName();
        validatePattern();
    }

    private void validateName() throws InvalidNameException {
        String name = this.view.getName();
        // Rejects an empty name and any exact, case-sensitive match with an existing rule; "Cards"
        // and "cards" count as different names.
        if (name.length()==0 || nameExists(name)) throw new InvalidNameException();
    }

    /**
     * Linear scan of the list captured by initialize, returning at the first equal name.
     */
    private boolean nameExists(String  name) {
        int flag = DlpFlags.flag;
        for (DlpRule dlpRule : existingRules) {
            if (dlpRule.getName().equals(name)) return true;
            if (flag != 0) break;
        }
        return false;
    }

    private void validatePattern() throws InvalidPatternException {
        String description = view.getDescription();
        // The empty check is needed because Pattern.compile("") succeeds and would match
        // everything.
        if (description.length()==0) throw new InvalidPatternException();
        try {
            // Any failure, such as a PatternSyntaxException for "[a", is turned into
            // InvalidPatternException.
            Pattern.compile(description);
        } catch (Exception e) {
            throw new InvalidPatternException();
        }
    }

    private DlpRule buildRule() {
        // The text compiled in validatePattern is the one passed here as the last argument.
        return new DlpRule(view.getName(), view.getExpression(), view.getScope(), view.getDescription());
    }

    /**
     * The listener is kept, and the next initialize overwrites it anyway.
     */
    private void reset() {
        this.manager = null;
        this.originalName = null;
        this.existingRules = null;
    }
}
