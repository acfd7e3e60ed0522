/*
 * Fetches a domain's contacts from a Manager as one task. launch checks and stores the listener,
 * manager and domain name, then starts the task. run puts the array returned by getContacts into
 * the inherited value, and completed passes that array on to the listener. Unlike the store tasks,
 * nothing is put into the value before start, so the value is set only once getContacts returns.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Loads the contacts of a domain through the Manager and hands them to a ContactsListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class ContactsLoadTask extends ManagerValueTask<Contact[]> {

    private ContactsListener listener;
    private Manager manager;
    private String domainName;

    /**
     * Factory that parents both the BusyDialog and the ManagerErrorDialog to one component.
     */
    public static ContactsLoadTask create(Component parent) {
        return new ContactsLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public ContactsLoadTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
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

    @Override
    protected void run() throws Exception {
        value.set(manager.getContacts(domainName));
    }

    @Override
    protected void completed(Contact[] contacts) {
        listener.completed(this, contacts);
    }

    @Override
    protected void cancelled() {
        listener.cancelled(this);
    }
}
