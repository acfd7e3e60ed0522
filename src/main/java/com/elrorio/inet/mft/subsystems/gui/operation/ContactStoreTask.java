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
 * Stores a contact of a domain through the Manager and hands it to a ContactListener2.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class ContactStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<Contact> contact;

    private ContactListener2 listener;
    private Manager manager;
    private String domainName;

    public static ContactStoreTask create(Component parent) {
        return new ContactStoreTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public ContactStoreTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        contact = new AtomicReference<Contact>();
    }

    public void launch(ContactListener2 listener, Manager manager, String domainName, Contact contact) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(contact);
        this.contact.set(contact);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        contact.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.storeContact(domainName, contact.get());
    }

    @Override
    protected void taskCompleted() {
        listener.completed(this, contact.getAndSet(null));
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
