/*
 * Removes a rule from a domain through a Manager, naming the rule by its name. deleteDlpRule
 * checks and stores its arguments, keeps the whole rule as the value and starts the task. run
 * sends only the result of getName to the manager, while completed hands the full rule object to
 * the listener's onCompleted.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Deletes a data loss prevention rule of a domain, by its name, and hands the rule to a
 * DlpRuleListener. A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DeleteDlpRuleTask extends ManagerValueTask<DlpRule> {

    private DlpRuleListener listener;
    private Manager manager;
    private String domainName;

    public static DeleteDlpRuleTask create(Component parent) {
        return new DeleteDlpRuleTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DeleteDlpRuleTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void deleteDlpRule(DlpRuleListener listener, Manager manager, String domainName, DlpRule rule) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(rule);
        value.set(rule);
        start();
    }

    @Override
    protected void run() throws Exception {
        // Only the name is passed to the manager, so the rule's other fields have no effect on
        // which rule is deleted.
        manager.deleteDlpRule(domainName, value.get().getName());
    }

    @Override
    protected void completed(DlpRule rule) {
        listener.onCompleted(this, rule);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}
