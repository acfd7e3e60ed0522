/*
 * Deletes a saved log search by name from a named service and reports the outcome to an
 * ItemStringListener. begin stores the listener, manager, service name and search name, then calls
 * start. run makes the single deleteLogSearch call. On success the same search name goes back to
 * the listener, so it can remove that entry. An error shows the ManagerErrorDialog, and closing
 * that dialog reports a cancellation.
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

public class LogSearchDeleteTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorView;
    private ItemStringListener listener;
    private Manager manager;
    private String serviceName;
    private String searchName;

    public static LogSearchDeleteTask create(Component parent) {
        return new LogSearchDeleteTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public LogSearchDeleteTask(BackgroundTaskView view, ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
    }

    /**
     * Every argument must pass Parameters.assertNotNull. All fields are set before start, because
     * run and taskCompleted read them.
     */
    public void begin(ItemStringListener listener, Manager manager, String serviceName,
                      String searchName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(searchName);
        this.searchName = searchName;
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog errorDialog) {
        // This runs when the error dialog closes. Hiding the dialog and reporting onCancelled
        // means a failed delete reaches the listener as a cancellation rather than an error.
        errorView.hide();
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteLogSearch(serviceName, searchName);
    }

    @Override
    protected void taskCompleted() {
        // The name from begin is reported back unchanged, because deleteLogSearch returns nothing.
        listener.onCompleted(this, searchName);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorView.showError(error);
        errorView.show(this);
    }
}
