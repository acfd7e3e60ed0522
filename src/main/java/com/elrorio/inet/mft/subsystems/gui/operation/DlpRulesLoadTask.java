/*
 * Fetches the rule list of a domain through a Manager. launch checks and stores the listener,
 * manager and domain name, then starts the task. run places the List returned by getDlpRules into
 * the value. Completion passes that list to onRulesChanged, and cancellation calls onRulesCleared.
 * No value is set before start, so the list comes only from the manager.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;
import java.util.List;

/**
 * Loads the data loss prevention rules of a domain and hands them to a DlpRulesListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DlpRulesLoadTask extends ManagerValueTask<List<DlpRule>> {

    private DlpRulesListener listener;
    private Manager manager;
    private String domainName;

    public static DlpRulesLoadTask create(Component parent) {
        return new DlpRulesLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DlpRulesLoadTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    /**
     * All three fields must be set before start because run and the callbacks read them; each one
     * is passed to assertNotNull before it is stored.
     */
    public void launch(DlpRulesListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    @Override
    protected void run() throws Exception {
        value.set(manager.getDlpRules(domainName));
    }

    @Override
    protected void completed(List<DlpRule> rules) {
        listener.onRulesChanged(this, rules);
    }

    @Override
    protected void cancelled() {
        listener.onRulesCleared(this);
    }
}
