/*
 * Loads the IP access rules of one domain through a Manager and hands them to an
 * IpAccessRulesListener. fetchAccessRules stores its arguments and only then calls start(). run
 * asks the manager for the rules and puts them, as a List, into an AtomicReference, and
 * taskCompleted takes them from there for the callback. On a failure the exception is shown in the
 * error dialog with this task as its listener, and closing that dialog reports the task to the
 * callback as cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AccessRulesLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Carries the loaded list from run to taskCompleted; the AtomicReference makes the value
     * written in one hook visible to the other if they run on different threads.
     */
    private final AtomicReference<List<IPAccessRule>> rules;

    private IpAccessRulesListener callback;
    private Manager manager;
    private String domainName;

    /**
     * Uses a BusyDialog as the progress view and a ManagerErrorDialog for failures, both attached
     * to the same parent component.
     */
    public static AccessRulesLoadTask create(Component parent) {
        return new AccessRulesLoadTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public AccessRulesLoadTask(BackgroundTaskView view,
                               ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        rules = new AtomicReference<List<IPAccessRule>>();
    }

    /**
     * Each argument is checked with Parameters.assertNotNull before it is kept, and start() is
     * called last so run finds every field already set.
     */
    public void fetchAccessRules(IpAccessRulesListener callback, Manager manager,
                                 String domainName) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    /**
     * Runs when the dialog opened by taskError closes: it hides the dialog, drops any list left
     * over and tells the callback cancelled, so a failed load ends for the caller as a
     * cancellation.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        rules.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        IPAccessRule[] accessRules = manager.getAccessRules(domainName);
        // The manager returns an array; CollectionTools turns it into the List the listener
        // expects.
        rules.set(CollectionTools.list(accessRules));
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) hands the list over and clears the reference in one step, so the task
        // holds no rules after delivering them.
        callback.completed(this, rules.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // The exception goes into the dialog first; showing it with this task as listener routes
        // its closing to onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
