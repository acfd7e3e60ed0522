/*
 * Replaces one contact of a named service by deleting the old version and storing the new one
 * through a Manager, then reports both to a ContactCallback. launch checks and stores the
 * callback, manager, service name and both contacts, then calls start. On failure the
 * ManagerErrorDialog shows the exception, and closing it reports a cancellation, just as
 * taskCancelled does.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.concurrent.atomic.AtomicReference;

public class ContactUpdateTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    /**
     * Both contacts sit in AtomicReferences from launch until taskCompleted takes them out or
     * onClose clears them.
     */
    private final AtomicReference<Contact> oldContact;
    private final AtomicReference<Contact> newContact;
    private ContactCallback listener;
    private Manager manager;
    private String serviceName;


    public ContactUpdateTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        oldContact = new AtomicReference<Contact>();
        newContact = new AtomicReference<Contact>();
    }


    public void launch(ContactCallback listener, Manager manager, String serviceName,
                       Contact oldContact, Contact newContact) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName ;

        Parameters.assertNotNull(oldContact);
        this.oldContact.set(oldContact);

        Parameters.assertNotNull(newContact);
        this.newContact.set(newContact);
        
        start();
    }


    /**
     * Closing the error dialog hides it, drops both contacts and reports cancelled, so a failed
     * update reaches the callback as a cancellation.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        oldContact.set(null);
        newContact.set(null);
        listener.cancelled(this);
    }


    /**
     * The delete comes first, so if storeContact throws, the old contact has already been removed
     * and the new one is not stored.
     */
    protected void run() throws Exception {
        manager.deleteContact(serviceName, oldContact.get());
        manager.storeContact(serviceName, newContact.get());
    }


    protected void taskCompleted() {
        // getAndSet(null) hands each contact to the callback and clears its reference in one step,
        // so the task keeps neither afterwards.
        listener.completed(this, oldContact.getAndSet(null), newContact.getAndSet(null));
    }


    protected void taskCancelled() {
        listener.cancelled(this);
    }


    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }
}
