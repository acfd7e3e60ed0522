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
public class EditContactController
        implements ContactDialogListener, DialogCloseable, ContactStoreListener {

	/**
	 * <p>Creates a new instance of EditContactController with its own contact dialog.</p>
	 * @param ui the parent component of the dialog
	 * @param contextMenuPopper the controller of the clipboard menu
	 * @return the new controller
	 */
    public static EditContactController create(Component ui, ClipboardMenuController contextMenuPopper) {
        ContactDialog dialog = new ContactDialog(ui, contextMenuPopper);
        return new EditContactController(dialog, new MessagePresenter(dialog.getDialog()), ContactStoreTask.create(dialog.getDialog()));
    }

	/**
	 * <p>Constructor: Creates a new instance of EditContactController.</p>
	 * @param dialog the contact dialog
	 * @param helper a helper for showing messages
	 * @param operations a contact store task
	 */
    public EditContactController(ContactDialog dialog, MessagePresenter helper,
            ContactStoreTask operations) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(helper);
        this.helper = helper;
        Parameters.assertNotNull(operations);
        this.operations = operations;
    }

	/**
	 * <p>Opens the contact dialog for editing Contact</p>
	 * @param listener the listener notified when editing is cancelled or completed
	 * @param manager the manager where the contact will be stored
	 * @param contactGroup the contact group where it will belong
	 * @param contact the contact to edit
	 * @param owners the user names
	 */
    public void open(ContactsEditListener listener, Manager manager,
            String contactGroup, Contact contact,
            Collection<String> owners) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(contactGroup);
        this.contactGroup = contactGroup;
        Parameters.assertNotNull(contact);
        this.contact = contact;
        dialog.clear();
        dialog.setOwners(owners);
        fillFields();
        dialog.show(this);
    }

	/* (non-Javadoc)
	 * @see com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactDialogListener#save(com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactDialog)
	 */
    public void save(ContactDialog dialog) {
        try {
            validate();
            Contact newContact = buildContact();
            operations.launch(this, manager, contactGroup, newContact);
        } catch (InvalidEmailException e) {
            helper.showMessage(this);
        }
    }

	/* (non-Javadoc)
	 * @see com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactDialogListener#cancel(com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactDialog)
	 */
    public void cancel(ContactDialog dialog) {
        this.dialog.close();
        clearFields();
        listener.editCancelled(this);
    }

    /* (non-Javadoc)
 * @see DialogCloseable#close()
 */
    public void close() {

    }

    /* (non-Javadoc)
 * @see com.elrorio.inet.mft.subsystems.gui.operation.ContactStoreListener#completed(com.elrorio.inet.mft.subsystems.gui.operation.ContactStoreTask, com.elrorio.inet.mft.Contact)
 */
    public void completed(ContactStoreTask task, Contact newContact) {
        dialog.close();
        clearFields();
        listener.contactEdited(this, newContact);
    }

    /* (non-Javadoc)
 * @see ContactStoreListener#cancelled(ContactStoreTask)
 */
    public void cancelled(ContactStoreTask task) {

    }

    private void fillFields() {
        dialog.setEmail(contact.getEmail());
        dialog.setCompany(contact.getCompany());
        dialog.setOwner(contact.getOwner());
    }

    private void clearFields() {
        dialog.clear();
        manager = null;
        contactGroup = null;
        contact = null;
    }

    private void validate() throws InvalidEmailException {
        validateEmail();
    }

    private void validateEmail() throws InvalidEmailException {
        String email = dialog.getEmail();
        if (email.length() == 0 || !new EmailAddress(email).isValid()) {
            throw new InvalidEmailException();
        }
    }

    private Contact buildContact() {
        return new Contact(contact.getName(), dialog.getEmail(), dialog.getCompany(), dialog.getOwner());
    }

    // ------------------------------------------------------ Fields

    private final ContactDialog dialog;
    private final MessagePresenter helper;
    private final ContactStoreTask operations;

    private ContactsEditListener listener;
    private Manager manager;
    private String contactGroup;
    private Contact contact;
}
