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
 * Stores a data loss prevention rule of a domain and hands it to a DlpRuleListener2.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DlpRuleStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<DlpRule> rule;

    private DlpRuleListener2 listener;
    private Manager manager;
    private String domainName;

    public static DlpRuleStoreTask create(Component parent) {
        return new DlpRuleStoreTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DlpRuleStoreTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        rule = new AtomicReference<DlpRule>();
    }

    public void launch(DlpRuleListener2 listener, Manager manager, String domainName, DlpRule rule) {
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
        listener.onRuleCleared(this);
    }

    @Override
    protected void run() throws Exception {
        manager.storeDlpRule(domainName, rule.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onRuleChanged(this, rule.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onRuleCleared(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
