/*
 * Asks the Manager to kick a user from a named service and reports the outcome to an
 * ItemActionListener. begin stores the listener, manager, service name, user name and disconnect
 * flag, then calls start. run makes the single kickUser call. Completion reports only that the
 * task finished, with no result value. An error shows the ManagerErrorDialog, and closing that
 * dialog reports a cancellation.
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

public class KickUserTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorView;
    private ItemActionListener listener;
    private Manager manager;
    private String serviceName;
    private String userName;
    /**
     * The flag is passed unchanged to kickUser. It is a plain boolean, not checked for null, and
     * always stored before start.
     */
    private boolean disconnect;

    public static KickUserTask create(Component parent) {
        return new KickUserTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public KickUserTask(BackgroundTaskView view, ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
    }

    /**
     * Every object argument must pass Parameters.assertNotNull. The state is held in plain fields,
     * all set before start is called.
     */
    public void begin(ItemActionListener listener, Manager manager, String serviceName,
                      String userName, boolean disconnect) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(userName);
        this.userName = userName;
        this.disconnect = disconnect;
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog errorDialog) {
        // The error dialog calls this when it closes. Hiding it and reporting onCancelled means a
        // failed kick reaches the listener as a cancellation.
        errorView.hide();
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.kickUser(serviceName, userName, disconnect);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this);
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
