/*
 * Connects a DbStoreView form with the surrounding domain. open and showService copy the fields of
 * a DBStoreServiceDescriptor into the form and report the form to the selection holder. save and
 * testConnection read the form back, require a non-empty URL and username, and build a new
 * DBStoreServiceDescriptor. save hands it with the manager to the TestDatastoreTask, while
 * testConnection gives it to the domain event handler. Failed checks go to DbStoreMessages, which
 * calls back into onValidationError; the pool size dialog calls back into onClose. open sets
 * listener and manager and cancel clears them, so the methods that use them need open to have run
 * first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.db;

import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestDatastoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class DbStoreController implements ServiceDomainView, DbStoreListener, DbStoreCallback, ServiceListener {

    private final DbStoreView form;
    private final DomainSelectionListener dataStoreHolder;
    private final DbStoreMessages messages;
    private final TestDatastoreTask saveOperation;
    /**
     * Set by open and set to null by cancel; testConnection and onValidationError dereference it.
     */
    private DomainEventHandler listener;
    private Manager manager;
    /**
     * May hold any ServiceDescriptor or null; only a DBStoreServiceDescriptor changes the form.
     */
    private ServiceDescriptor descriptor;

    /**
     * Builds the message helper and the task against the same owner component, so dialogs from
     * both have one parent.
     */
    public static DbStoreController create(Component owner, DbStoreView view, DomainSelectionListener dataStoreHolder) {
        return new DbStoreController(view, dataStoreHolder, new DbStoreMessages(owner), TestDatastoreTask.create(owner));
    }

    public DbStoreController(DbStoreView form, DomainSelectionListener dataStoreHolder, DbStoreMessages messages,
                             TestDatastoreTask saveOperation) {
        Parameters.assertNotNull(form);
        this.form = form;
        Parameters.assertNotNull(dataStoreHolder);
        this.dataStoreHolder = dataStoreHolder;
        Parameters.assertNotNull(messages);
        this.messages = messages;
        Parameters.assertNotNull(saveOperation);
        this.saveOperation = saveOperation;
    }

    /**
     * Only listener and manager are checked for null; descriptor is kept unchecked, and
     * repository, node and domainLists are not kept at all. The form is filled before the
     * controller registers itself as the form's listener.
     */
    public void open(DomainEventHandler listener, Manager manager, DomainContext repository, String node,
                     DomainLists domainLists, ServiceDescriptor descriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        this.descriptor = descriptor;
        populateForm();
        form.setListener(this);
    }

    public void showService(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        populateForm();
    }

    public void close() { }

    /**
     * After this, testConnection and onValidationError throw NullPointerException and save passes
     * a null manager until open runs again.
     */
    public void cancel() {
        listener = null;
        manager = null;
        descriptor = null;
    }

    public void save() {
        try {
            // The URL is checked before the username, so when both are empty only the URL dialog
            // appears; a descriptor is built only after both checks pass.
            validate();
            ServiceDescriptor descriptor = buildDescriptor();
            // Passing this as the listener routes the task's outcome to onCompleted or
            // onCancelled.
            saveOperation.launch(this, manager, descriptor);
        } catch (MissingUrlException e) {
            messages.showUrlError(this);
        } catch (MissingUsernameException e) {
            messages.showUsernameError(this);
        }
    }

    public void testConnection() {
        try {
            validate();
            ServiceDescriptor descriptor = buildDescriptor();
            // Unlike save, the built descriptor goes to the domain event handler, not to the task.
            listener.onOpenWithService(this, descriptor);
        } catch (MissingUrlException e) {
            messages.showUrlError(this);
        } catch (MissingUsernameException e) {
            messages.showUsernameError(this);
        }
    }

    public void refresh() {
        populateForm();
    }

    /**
     * Reached from DbStoreMessages after a validation dialog has been dismissed, and re-opens this
     * view through the handler.
     */
    public void onValidationError() {
        listener.onOpen(this);
    }

    public void onClose() {
    }

    /**
     * Runs when the task launched by save completes; the stored descriptor is not updated, and the
     * dialog's callback ends in the empty onClose.
     */
    public void onCompleted(TestDatastoreTask source, ServiceDescriptor serviceDescriptor) {
        messages.showPoolSizeError(this);
    }

    public void onCancelled(TestDatastoreTask source) {
    }

    private void populateForm() {
        // instanceof is false for null, so a null or non-database descriptor leaves both the form
        // and the selection holder untouched.
        if (descriptor instanceof DBStoreServiceDescriptor) {
            DBStoreServiceDescriptor dbDescriptor = (DBStoreServiceDescriptor) descriptor;

            form.setUrl(dbDescriptor.getUrl());
            form.setUsername(dbDescriptor.getUsername());
            form.setPassword(dbDescriptor.getPassword());
            form.setPoolSize(dbDescriptor.getPoolSize());
            form.setIdleConnectionTTL(dbDescriptor.getIdleConnectionTTL());
            // The holder is told only after all five fields are set.
            dataStoreHolder.onSelect(form);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        // The idle TTL arrives from the view already converted to milliseconds.
        return new DBStoreServiceDescriptor(
            form.getUrl(),
            form.getUsername(),
            form.getPassword(),
            form.getPoolSize(),
            form.getIdleConnectionTTL()
        );
    }

    private void validate() throws MissingUrlException, MissingUsernameException {
        validateUrl();
        validateUsername();
    }

    private void validateUrl() throws MissingUrlException {
        // Only the length is checked, so a URL made of spaces passes.
        if (form.getUrl().length() == 0) {
            throw new MissingUrlException(null);
        }
    }

    private void validateUsername() throws MissingUsernameException {
        if (form.getUsername().length() == 0) {
            throw new MissingUsernameException(null);
        }
    }

}
