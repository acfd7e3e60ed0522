/*
 * Runs one storeContact call on a Manager while a busy view is shown, keeping the contact itself
 * as the task's value. launch checks and records the listener, manager and domain name, puts the
 * contact into the inherited value and then calls start. run passes that value to the manager and
 * never replaces it, so completed hands the listener the same contact that launch received. The
 * fields are filled by launch before start, so run finds them already set.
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
 * Stores a contact of a domain through the Manager and hands it to a ContactStoreListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class ContactStoreTask extends ManagerValueTask<Contact> {

    private ContactStoreListener listener;
    private Manager manager;
    private String domainName;

    /**
     * Builds a task whose busy view and error dialog are both parented to the given component.
     */
    public static ContactStoreTask create(Component parent) {
        return new ContactStoreTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public ContactStoreTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void launch(ContactStoreListener listener, Manager manager, String domainName, Contact contact) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(contact);
        value.set(contact);
        start();
    }

    @Override
    protected void run() throws Exception {
        manager.storeContact(domainName, value.get());
    }

    @Override
    protected void completed(Contact contact) {
        listener.completed(this, contact);
    }

    @Override
    protected void cancelled() {
        listener.cancelled(this);
    }
}
