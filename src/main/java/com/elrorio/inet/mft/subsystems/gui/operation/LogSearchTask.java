/*
 * Starts a log search from a date with a query through a Manager and reports the query back to a
 * NamedItemCallback. launch checks and stores the callback, manager, start date and query, then
 * calls start. run keeps no return value, and taskCompleted passes back only the query string.
 * Failures show in a ManagerErrorDialog; closing it reports cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class LogSearchTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    private NamedItemCallback listener;
    private Manager manager;
    /**
     * Passed to startLogSearch unchanged as a string; this class does no parsing of it.
     */
    private String fromDate;
    private String query;


    public static LogSearchTask create(Component owner) {
        return new LogSearchTask(new BusyDialog(owner), new ManagerErrorDialog(owner));
    }

    public LogSearchTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
    }


    public void launch(NamedItemCallback listener, Manager manager, String fromDate, String query) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(fromDate);
        this.fromDate = fromDate;

        Parameters.assertNotNull(query);
        this.query = query;

        super.start();
    }


    /**
     * Hides the error dialog and turns the failed search into a cancelled callback.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        this.listener.cancelled(this);
    }


    protected void run() throws Exception {
        this.manager.startLogSearch(fromDate, query);
    }


    protected void taskCompleted() {
        // The callback receives the same query string that launch was given, since no search
        // result is held.
        listener.completed(this, this.query);
    }


    protected void taskCancelled() {
        listener.cancelled(this);
    }


    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }
    
}
