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
 * Deletes a contact of a domain through the Manager and hands it to a ContactListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DeleteContactTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<Contact> contact;

    private ContactListener listener;
    private Manager manager;
    private String domainName;

    public static DeleteContactTask create(Component parent) {
        return new DeleteContactTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DeleteContactTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        contact = new AtomicReference<Contact>();
    }

    public void deleteContact(ContactListener listener, Manager manager, String domainName, Contact contact) {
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
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteContact(domainName, contact.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, contact.getAndSet(null));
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
