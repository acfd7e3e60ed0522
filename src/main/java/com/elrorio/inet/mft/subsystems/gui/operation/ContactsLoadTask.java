package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads the contacts of a domain through the Manager and hands them to a ContactsListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class ContactsLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<Contact[]> contacts;

    private ContactsListener listener;
    private Manager manager;
    private String domainName;

    public static ContactsLoadTask create(Component parent) {
        return new ContactsLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public ContactsLoadTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        contacts = new AtomicReference<Contact[]>();
    }

    public void launch(ContactsListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        contacts.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        contacts.set(manager.getContacts(domainName));
    }

    @Override
    protected void taskCompleted() {
        listener.completed(this, contacts.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
