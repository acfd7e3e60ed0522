package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Deletes a data loss prevention rule of a domain, by its name, and hands the rule to a
 * DlpRuleListener. A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DeleteDlpRuleTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<DlpRule> rule;

    private DlpRuleListener listener;
    private Manager manager;
    private String domainName;

    public static DeleteDlpRuleTask create(Component parent) {
        return new DeleteDlpRuleTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DeleteDlpRuleTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        rule = new AtomicReference<DlpRule>();
    }

    public void deleteDlpRule(DlpRuleListener listener, Manager manager, String domainName, DlpRule rule) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(rule);
        this.rule.set(rule);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        rule.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteDlpRule(domainName, rule.get().getName());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, rule.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
