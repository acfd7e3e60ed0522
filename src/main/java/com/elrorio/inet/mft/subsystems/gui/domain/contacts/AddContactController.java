package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.gui.operation.ContactStoreListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ContactStoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

/**
 * An instance of this class manages a contact dialog.
 */
public class AddContactController
        implements ContactsDialogListener, WarningDialogCloseable, ContactStoreListener {

	/**
	 * <p>Creates a new instance of AddContactController.</p>
	 * @param ui the parent component of the dialog
	 * @param contextMenuPopper the controller of the clipboard menu
	 * @return the new controller
	 */
    public static AddContactController create(Component ui, ClipboardMenuController contextMenuPopper) {
        AddContactDialog dialog = new AddContactDialog(ui, contextMenuPopper);
        return new AddContactController(dialog, new ErrorMessages(dialog.getDialog()), ContactStoreTask.create(dialog.getDialog()));
    }

	/**
	 * <p>Constructor: Creates a new instance of AddContactController.</p>
	 * @param dialog the contact dialog
	 * @param helper a helper for showing error messages
	 * @param operations a contact store task
	 */
    public AddContactController(AddContactDialog dialog, ErrorMessages helper,
            ContactStoreTask operations) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(helper);
        this.helper = helper;
        Parameters.assertNotNull(operations);
        this.operations = operations;
    }

	/**
	 * <p>Opens the contact dialog. The listener is notified when adding is cancelled or completed.</p>
	 * @param listener the listener notified when adding is cancelled or completed
	 * @param manager the manager where the contact will be stored
	 * @param contactGroup the contact group where it will belong
	 * @param existingContacts other contacts that might exist with the same name
	 * @param owners a list of user names
	 */
    public void open(ContactsSelectionListener listener, Manager manager,
            String contactGroup, Collection<Contact> existingContacts,
            Collection<String> owners) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(contactGroup);
        this.contactGroup = contactGroup;
        Parameters.assertNotNull(existingContacts);
        this.existingContacts = existingContacts;
        dialog.clear();
        dialog.setOwners(owners);
        dialog.show(this);
    }

	/* (non-Javadoc)
	 * @see com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactsDialogListener#save(com.elrorio.inet.mft.subsystems.gui.domain.contacts.AddContactDialog)
	 */
    public void save(AddContactDialog dialog) {
        try {
            validate();
            Contact newContact = buildContact();
            operations.launch(this, manager, contactGroup, newContact);
        } catch (EmptyNameException e) {
            helper.showError(this);
        } catch (DuplicateNameException e) {
            helper.showErrorDetail(this, this.dialog.getName());
        } catch (EmailFormatException e) {
            helper.showWarning(this);
        }
    }

	/* (non-Javadoc)
	 * @see com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactsDialogListener#cancel(com.elrorio.inet.mft.subsystems.gui.domain.contacts.AddContactDialog)
	 */
    public void cancel(AddContactDialog dialog) {
        this.dialog.close();
        clearFields();
        listener.addCancelled(this);
    }

    /* (non-Javadoc)
 * @see WarningDialogCloseable#close()
 */
    public void close() {

    }

    /* (non-Javadoc)
 * @see com.elrorio.inet.mft.subsystems.gui.operation.ContactStoreListener#completed(com.elrorio.inet.mft.subsystems.gui.operation.ContactStoreTask, com.elrorio.inet.mft.Contact)
 */
    public void completed(ContactStoreTask task, Contact newContact) {
        dialog.close();
        clearFields();
        listener.contactAdded(this, newContact);
    }

    /* (non-Javadoc)
 * @see ContactStoreListener#cancelled(ContactStoreTask)
 */
    public void cancelled(ContactStoreTask task) {

    }

    private void clearFields() {
        dialog.clear();
        manager = null;
        contactGroup = null;
        existingContacts = null;
    }

    private void validate() throws DuplicateNameException, EmptyNameException, EmailFormatException {
        validateName();
        validateEmail();
    }

    private void validateName() throws EmptyNameException, DuplicateNameException {
        int counter = ContactsPanel.initCounter;
        String name = dialog.getName();
        if (name.length() == 0) {
            throw new EmptyNameException();
        }
        for (Contact contact : existingContacts) {
            if (contact.getName().equals(name)) {
                throw new DuplicateNameException();
            }
            if (counter != 0) {
                break;
            }
        }
    }

    private void validateEmail() throws EmailFormatException {
        String email = dialog.getCompany();
        if (email.length() == 0 || !new EmailAddress(email).isValid()) {
            throw new EmailFormatException();
        }
    }

    private Contact buildContact() {
        return new Contact(dialog.getName(), dialog.getCompany(), dialog.getEmail(), dialog.getOwner());
    }

    // ------------------------------------------------------ Fields

    private final AddContactDialog dialog;
    private final ErrorMessages helper;
    private final ContactStoreTask operations;

    private ContactsSelectionListener listener;
    private Manager manager;
    private String contactGroup;
    private Collection<Contact> existingContacts;
}
