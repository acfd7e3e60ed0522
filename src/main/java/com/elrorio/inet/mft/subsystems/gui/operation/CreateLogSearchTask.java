/*
 * Submits a LogSearch to the Manager for a named domain while a busy view is shown, and reports
 * back through a LogSearchCallback. execute stores the callback, Manager, domain and search, then
 * calls start. run passes the search to Manager.newLogSearch, and taskCompleted hands the same
 * search to the callback. A failure shows the ManagerErrorDialog with this task as its listener.
 * Closing that dialog reports the task as cancelled, so the callback never receives the exception.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class CreateLogSearchTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    /**
     * Holds the search from execute until taskCompleted, which takes and clears it in one
     * getAndSet, so a completed task keeps no reference to it.
     */
    private final AtomicReference<LogSearch> pendingSearch;

    private LogSearchCallback listener;
    private Manager manager;
    private String domainName;

    public static CreateLogSearchTask create(Component parentView) {
        return new CreateLogSearchTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public CreateLogSearchTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);

        assertNotNull(errorDialog);
        this.errorDialog = errorDialog;

        pendingSearch = new AtomicReference<LogSearch>();
    }

    public void execute(LogSearchCallback listener, Manager manager, String domainName, LogSearch logSearch) {
        assertNotNull(listener);
        this.listener = listener;
        assertNotNull(manager);
        this.manager = manager;
        assertNotNull(domainName);
        this.domainName = domainName;
        assertNotNull(logSearch);
        pendingSearch.set(logSearch);

        start();
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        // Drops the pending search before the callback hears of the cancellation.
        pendingSearch.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {

        manager.newLogSearch(domainName, pendingSearch.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, pendingSearch.getAndSet(null));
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
