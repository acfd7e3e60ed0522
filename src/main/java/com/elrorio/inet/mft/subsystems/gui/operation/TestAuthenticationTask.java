/*
 * Asks the server, through Manager.testAuthenticationService, to check a user name, password and
 * domain against the authentication service described by a ServiceDescriptor. launch stores all
 * four inputs before start, and run passes them to the manager unchanged. Success is reported to a
 * ServiceDescriptorListener together with the same descriptor. An exception is shown in a
 * GenericErrorDialog rather than a ManagerErrorDialog, and closing it is reported as a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.GenericErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class TestAuthenticationTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private ServiceDescriptorListener listener;
    private Manager manager;
    private final GenericErrorDialog errorDialog;
    private final AtomicReference<ServiceDescriptor> result;
    /**
     * Credentials and domain for the test; each launch replaces them, and each is checked with
     * Parameters.assertNotNull first.
     */
    private String userName;
    private String password;
    private String domain;

    public static TestAuthenticationTask create(Component parent) {
        return new TestAuthenticationTask(new BusyDialog(parent), new GenericErrorDialog(parent));
    }

    public TestAuthenticationTask(BackgroundTaskView view, GenericErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        this.result = new AtomicReference<ServiceDescriptor>();
    }

    public void launch(ServiceDescriptorListener listener, Manager manager, ServiceDescriptor descriptor,
                       String userName, String password, String domain) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(descriptor);
        result.set(descriptor);

        Parameters.assertNotNull(userName);
        this.userName = userName;

        Parameters.assertNotNull(password);
        this.password = password;

        Parameters.assertNotNull(domain);
        this.domain = domain;

        start();
    }

    /**
     * Closing the error dialog ends the test as cancelled, not failed.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // A normal return counts as a passed test; any exception from the manager goes to
        // taskError.
        manager.testAuthenticationService(result.get(), userName, password, domain);
    }

    @Override
    protected void taskCompleted() {
        // Hands back the descriptor given to launch and clears the reference.
        listener.onCompleted(this, result.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorDialog.showError(e);
        errorDialog.show(this);
    }

}
