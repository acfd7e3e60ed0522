/*
 * Checks a username and password against a named domain through the Manager while a busy view is
 * shown. It reports to a ViewStateListener with onSuccess or onCancel and passes no value. execute
 * stores all inputs and calls start, and run makes the validation call. The password field is set
 * to null on completion, on cancellation and when the error dialog closes. A failure shows the
 * ManagerErrorDialog with this task as its listener.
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

public class ValidateAccountPasswordTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;

    private ViewStateListener listener;
    private Manager manager;
    private String domainName;
    private String username;
    /**
     * Held only for the run call; the completion, cancellation and dialog-close paths set it to
     * null before notifying the listener.
     */
    private String password;

    public static ValidateAccountPasswordTask create(Component parentView) {
        return new ValidateAccountPasswordTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public ValidateAccountPasswordTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);
        assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void execute(ViewStateListener listener, Manager manager, String domainName, String username, String password) {
        assertNotNull(listener);
        this.listener = listener;
        assertNotNull(manager);
        this.manager = manager;
        assertNotNull(domainName);
        this.domainName = domainName;
        assertNotNull(username);
        this.username = username;
        assertNotNull(password);
        this.password = password;

        start();
    }

    /**
     * Closing the error dialog ends the task as a cancellation for the listener.
     */
    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        password = null;
        listener.onCancel(this);
    }

    @Override
    protected void run() throws Exception {
        manager.validateAccountPassword(domainName, username, password);
    }

    @Override
    protected void taskCompleted() {
        // The password is cleared first, before the listener hears of success.
        password = null;
        listener.onSuccess(this);
    }

    @Override
    protected void taskCancelled() {
        password = null;
        listener.onCancel(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }

}
