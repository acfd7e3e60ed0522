/*
 * Runs one named trigger of a domain through a Manager and reports to a NamedListener. launch
 * stores the listener, the manager and the domain and trigger names before calling start, and run
 * makes the single runTrigger call. Nothing is fetched, so taskCompleted passes back the trigger
 * name it was given. Cancellation, and closing the error dialog from taskError, both call
 * cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

import static com.elrorio.util.Parameters.assertNotNull;

public class RunTriggerTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;

    private NamedListener listener;
    private Manager manager;
    private String domainName;
    private String triggerName;

    public static RunTriggerTask create(Component parent) {
        return new RunTriggerTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public RunTriggerTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    /**
     * triggerName must outlive run because taskCompleted reports it to the listener.
     */
    public void launch(NamedListener listener, Manager manager,
                       String domainName, String triggerName) {

        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        assertNotNull(domainName);
        this.domainName = domainName;

        assertNotNull(triggerName);
        this.triggerName = triggerName;

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.runTrigger(domainName, triggerName);
    }

    @Override
    protected void taskCompleted() {
        listener.completed(this, triggerName);
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        // The task passes itself to show as the dialog's Listener, so closing the dialog comes
        // back through onClose.
        errorReporter.show(this);
    }

}
