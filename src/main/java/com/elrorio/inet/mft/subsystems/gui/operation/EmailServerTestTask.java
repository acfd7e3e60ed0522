/*
 * Runs an email server test as a background task. test() stores the listener, manager, descriptor
 * and address, then start() leads to run(), which asks the manager to test the descriptor against
 * the address. On success the listener gets the descriptor, which is then cleared. On error the
 * error dialog opens, and closing it reaches the listener as a cancellation rather than a
 * completion.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.GenericErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class EmailServerTestTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final GenericErrorDialog                          view;
    /**
     * Holds the descriptor under test from test() until completion or the error dialog closes. It
     * is shared by run() and the completion and close callbacks, and each of those exits resets it
     * to null.
     */
    private final AtomicReference<EmailServiceDescriptor>  pendingDescriptor;
    private       EmailServerTestListener                          listener;
    private       Manager                                   manager;
    private       String                                    address;

    public static EmailServerTestTask create(Component parent) {
        return new EmailServerTestTask(new BusyDialog(parent), 
                                       new GenericErrorDialog(parent));
    }

    public EmailServerTestTask(BackgroundTaskView view, GenericErrorDialog error) {
        super(view);
        Parameters.assertNotNull(error);
        this.view = error;
        pendingDescriptor = new AtomicReference<EmailServiceDescriptor>();
    }

    /**
     * Each argument is checked just before it is stored. A null later argument therefore throws
     * after earlier fields were already replaced, and start() is not reached.
     */
    public void test(EmailServerTestListener listener, Manager manager, EmailServiceDescriptor descriptor, String address) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(descriptor);
        pendingDescriptor.set(descriptor);
        Parameters.assertNotNull(address);
        this.address = address;
        start();
    }

    /**
     * The error path ends here. The pending descriptor is dropped and the listener sees
     * onCancelled, so a failed test never reaches onCompleted.
     */
    @Override
    public void onClose(DetailedErrorDialog dialog) {
        view.hide();
        pendingDescriptor.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.testEmailServer(pendingDescriptor.get(), address);
    }

    @Override
    protected void taskCompleted() {
        // getAndSet hands the descriptor over and empties the reference in one step, so a second
        // read would yield null.
        listener.onCompleted(this, pendingDescriptor.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        // The error is loaded into the dialog before it is shown with this task as its listener,
        // so onClose runs when the user dismisses it.
        view.showError(e);
        view.show(this);
    }
}
