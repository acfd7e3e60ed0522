/*
 * Sends a WebServiceDescriptor to the Manager as the web service configuration while a busy view
 * is shown, then returns that descriptor to a WebServiceCallback. Unlike the domain tasks here, it
 * takes no domain name. execute stores the callback, Manager and descriptor and calls start. run
 * applies the descriptor, and taskCompleted takes it out of its holder and passes it on. Errors
 * open the ManagerErrorDialog; closing it clears the descriptor and reports a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class SetWebServiceConfigTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    /**
     * Holds the descriptor between execute, run and taskCompleted; getAndSet(null) empties it as
     * the callback receives it.
     */
    private final AtomicReference<WebServiceDescriptor> pendingDescriptor;

    private WebServiceCallback listener;
    private Manager manager;

    public static SetWebServiceConfigTask create(Component parentView) {
        return new SetWebServiceConfigTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public SetWebServiceConfigTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);
        assertNotNull(errorDialog);
        this.errorDialog = errorDialog;

        pendingDescriptor = new AtomicReference<WebServiceDescriptor>();
    }

    public void execute(WebServiceCallback listener, Manager manager, WebServiceDescriptor webServiceDescriptor) {
        assertNotNull(listener);
        this.listener = listener;
        assertNotNull(manager);
        this.manager = manager;
        assertNotNull(webServiceDescriptor);
        pendingDescriptor.set(webServiceDescriptor);

        start();
    }

    /**
     * Runs when the error dialog closes. The error is not passed on, and the callback sees the
     * same onCancelled as for a cancelled task.
     */
    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        pendingDescriptor.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setWebServiceConfiguration(pendingDescriptor.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, pendingDescriptor.getAndSet(null));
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
