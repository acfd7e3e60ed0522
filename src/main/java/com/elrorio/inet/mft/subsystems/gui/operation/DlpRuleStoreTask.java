/*
 * Saves a rule for a domain through a Manager's storeDlpRule. launch checks and stores the
 * listener, manager and domain name, puts the rule into the value and starts the task. run sends
 * that value unchanged, so the rule handed on afterwards is the one that launch received.
 * Completion is reported as onRuleChanged with the rule, and cancellation as onRuleCleared with no
 * rule.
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
 * Stores a data loss prevention rule of a domain and hands it to a DlpRuleStoreListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DlpRuleStoreTask extends ManagerValueTask<DlpRule> {

    private DlpRuleStoreListener listener;
    private Manager manager;
    private String domainName;

    public static DlpRuleStoreTask create(Component parent) {
        return new DlpRuleStoreTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DlpRuleStoreTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void launch(DlpRuleStoreListener listener, Manager manager, String domainName, DlpRule rule) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(rule);
        // Holding the rule in the value before start lets run read it, and lets the completion
        // callback pass it back without an extra field.
        value.set(rule);
        start();
    }

    @Override
    protected void run() throws Exception {
        manager.storeDlpRule(domainName, value.get());
    }

    @Override
    protected void completed(DlpRule rule) {
        listener.onRuleChanged(this, rule);
    }

    @Override
    protected void cancelled() {
        listener.onRuleCleared(this);
    }
}
