/*
 * Drives one edit of an existing rule. start copies the rule's fields into the dialog and
 * registers this controller as its listener. onSave checks the pattern, closes the dialog and
 * hands a newly built rule to the store task. The task's onRuleChanged callback copies the saved
 * values back onto the original rule and reports it to the RuleChangeListener; cancel closes the
 * dialog and reports the cancellation instead. reset drops manager and host at the end of each
 * edit, so start must run again before the next one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleStoreListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleStoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.regex.Pattern;

public class DlpRuleEditController implements TriggerOkListener, TriggerInputPresenter, DlpRuleStoreListener {

    private final DlpRuleDialog panel;
    private final DlpErrorView messageHandler;
    private final DlpRuleStoreTask submitter;

    private RuleChangeListener listener;
    private Manager manager;
    private String host;
    private DlpRule rule;

    public static DlpRuleEditController create(Component owner, ClipboardMenuController menu) {
        return new DlpRuleEditController(
            new DlpRuleDialog(owner, menu),
            new DlpErrorView(owner),
            DlpRuleStoreTask.create(owner)
        );
    }

    public DlpRuleEditController(DlpRuleDialog panel, DlpErrorView messageHandler, DlpRuleStoreTask submitter) {
        Parameters.assertNotNull(panel);
        this.panel = panel;

        Parameters.assertNotNull(messageHandler);
        this.messageHandler = messageHandler;

        Parameters.assertNotNull(submitter);
        this.submitter = submitter;
    }

    /**
     * All four arguments are checked with Parameters.assertNotNull before they are stored; the
     * dialog is filled from rule first and only then given this controller as its listener.
     */
    public void start(RuleChangeListener listener, Manager manager, String host, DlpRule rule) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(host);
        this.host = host;

        Parameters.assertNotNull(rule);
        this.rule = rule;

        populate();
        panel.setListener(this);
    }

    /**
     * If the check fails, the dialog stays open and only the error view is shown, so the user can
     * correct the pattern. On success the dialog is closed before the rule is built, and buildRule
     * still reads its values from the closed dialog.
     */
    public void onSave(DlpRuleDialog dialog) {
        try {
            validateInput();
            panel.close();
            DlpRule updated = buildRule();
            submitter.launch(this, manager, host, updated);
        } catch (ValidationException e) {
            messageHandler.showError(this);
        }
    }

    public void onCancel(DlpRuleDialog dialog) {
        panel.close();
        reset();
        listener.editCancelled(this);
    }

    public void onError(DlpErrorView messageHandler) {
    }

    /**
     * Copies description, scope and expression from the stored result onto the rule object given
     * to start, so the caller's object changes in place. The name is never copied, which matches
     * buildRule keeping the original name.
     */
    public void onRuleChanged(DlpRuleStoreTask submitter, DlpRule updated) {
        applyRule(updated);
        reset();
        listener.ruleEdited(this, this.rule);
    }

    public void onRuleCleared(DlpRuleStoreTask submitter) {
    }

    private void populate() {
        panel.setTitle(rule.getName());
        panel.setName(rule.getDescription());
        panel.setScope(rule.getScope());
        panel.setPattern(rule.getExpression());
    }

    private void validateInput() throws ValidationException {
        validatePattern();
    }

    /**
     * Rejects an empty pattern and any pattern that Pattern.compile refuses. For example, "[a-z"
     * has an unclosed bracket, so it raises PatternSyntaxException and the catch turns that into
     * ValidationException. Both cases throw with a null argument, so the caller cannot tell them
     * apart.
     */
    private void validatePattern() throws ValidationException {
        String pattern = panel.getPattern();
        if (pattern.length() == 0) {
            throw new ValidationException(null);
        } else {
            try {
                Pattern.compile(pattern);
            } catch (Exception e) {
                throw new ValidationException(null);
            }
        }
    }

    /**
     * Keeps the original rule's name and takes the other three values from the dialog; the
     * dialog's name field holds the description, as populate put it there.
     */
    private DlpRule buildRule() {
        return new DlpRule(
            rule.getName(),
            panel.getName(),
            panel.getScope(),
            panel.getPattern()
        );
    }

    private void applyRule(DlpRule updated) {
        rule.setDescription(updated.getDescription());
        rule.setScope(updated.getScope());
        rule.setExpression(updated.getExpression());
    }

    /**
     * Clears only manager and host; listener and rule stay set until the next start.
     */
    private void reset() {
        this.manager = null;
        this.host = null;
    }
}
