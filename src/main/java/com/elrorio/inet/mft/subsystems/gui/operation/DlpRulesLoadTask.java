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
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads the data loss prevention rules of a domain and hands them to a DlpRulesListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DlpRulesLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<List<DlpRule>> rules;

    private DlpRulesListener listener;
    private Manager manager;
    private String domainName;

    public static DlpRulesLoadTask create(Component parent) {
        return new DlpRulesLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DlpRulesLoadTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        rules = new AtomicReference<List<DlpRule>>();
    }

    public void launch(DlpRulesListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        rules.set(null);
        listener.onRulesCleared(this);
    }

    @Override
    protected void run() throws Exception {
        rules.set(manager.getDlpRules(domainName));
    }

    @Override
    protected void taskCompleted() {
        listener.onRulesChanged(this, rules.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onRulesCleared(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
