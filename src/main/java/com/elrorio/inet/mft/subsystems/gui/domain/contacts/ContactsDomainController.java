/*
 * Coordinates one domain's contacts panel with the dialogs and tasks that add, edit, reload and
 * delete contacts. open stores the manager, domain name and session, and builds the contact list
 * from the domain's address-book service descriptor. It then registers this object as the panel's
 * handler and shows the list. Panel requests are passed to the dialogs with this object as the
 * listener, and their callbacks change the shared contacts list and then push it back to the
 * panel. close clears the panel and sets the stored state to null, so the handler and callback
 * methods depend on a preceding open.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.operation.ContactListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ContactsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ContactsLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteContactTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class ContactsDomainController implements DomainView, ContactsHandler, RemoveConfirmationListener, ContactsSelectionListener, ContactsEditListener, ContactsListener, ContactListener {
    // UI bits

    private final ContactsPanel contactsPanel;

    // dialogs

    private final RemoveConfirmation removeConfirmation;
    /**
     * These four dialog or task objects, and removeConfirmation, are fixed at construction; each
     * call on them passes this controller as the listener for its outcome.
     */
    private final AddContactController addDialog;
    private final EditContactController editDialog;
    private final ContactsLoadTask importDialog;
    private final DeleteContactTask deleteDialog;

    // internal state

    private Manager manager;
    private String domainName;
    private DomainLists session;
    /**
     * Shared list that the panel displays; every callback that changes it calls refreshPanel
     * afterwards so the panel sees the new contents.
     */
    private List<Contact> contacts;
    /**
     * Row index remembered by edit, so that contactEdited can replace the element at that
     * position.
     */
    private int selectedIndex;

    // construction

    public static ContactsDomainController create(Component parent, ClipboardMenuController clipboard, ContactsPanel contactsPanel) {
        // Builds every dialog against the same parent component. AddContactController and
        // EditContactController also share the clipboard menu controller.
        return new ContactsDomainController(
                contactsPanel,
                new RemoveConfirmation(parent),
                AddContactController.create(parent, clipboard),
                EditContactController.create(parent, clipboard),
                ContactsLoadTask.create(parent),
                DeleteContactTask.create(parent)
        );
    }

    /**
     * Each collaborator is checked with Parameters.assertNotNull before it is stored, so a missing
     * one is caught at construction rather than on first use.
     */
    public ContactsDomainController(ContactsPanel contactsPanel, RemoveConfirmation removeConfirmation, AddContactController addDialog, EditContactController editDialog, ContactsLoadTask importDialog, DeleteContactTask deleteDialog) {
        Parameters.assertNotNull(contactsPanel);
        this.contactsPanel = contactsPanel;

        Parameters.assertNotNull(removeConfirmation);
        this.removeConfirmation = removeConfirmation;

        Parameters.assertNotNull(addDialog);
        this.addDialog = addDialog;

        Parameters.assertNotNull(editDialog);
        this.editDialog = editDialog;

        Parameters.assertNotNull(importDialog);
        this.importDialog = importDialog;

        Parameters.assertNotNull(deleteDialog);
        this.deleteDialog = deleteDialog;
    }

    // DomainView <impl>

    public void open(DomainViewListener view, Manager manager, GuiContext context, DomainContext domainContext, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists session) {
        Parameters.assertNotNull(manager);
        this.manager = manager;

        this.domainName = descriptor.getName();

        Parameters.assertNotNull(session);
        this.session = session;

        // Must come before refreshPanel, so the panel receives the list built from the descriptor
        // and not a list left from an earlier open.
        loadContacts(descriptor);

        // The panel's handler is set before the list is shown and before the view is told the
        // domain view has opened.
        contactsPanel.setHandler(this);
        refreshPanel();
        
        view.onViewOpened(this);
    }

    public void close() {
        // The panel is cleared before the fields are set to null, so that it stops showing the
        // list this controller held.
        contactsPanel.clearContacts();

        manager = null;
        domainName = null;
        session = null;
        contacts = null;
    }

    public void update(DomainStatistics statistics) {
    }

    public void refresh() {
    }

    // ContactsHandler <impl>

    public void remove(ContactsPanel source) {
        // Starts the load task, not a delete. Its completed callback replaces the whole contacts
        // list.
        importDialog.launch(this, manager, domainName);
    }

    public void add(ContactsPanel source) {
        // Passes the current list and a refreshed session snapshot, and the dialog's contactAdded
        // callback appends to that same list.
        addDialog.open(this, manager, domainName, contacts, session.refresh());
    }

    public void edit(ContactsPanel source, Contact contact, int index) {
        selectedIndex = index;

        editDialog.open(this, manager, domainName, contact, session.refresh());
    }

    public void details(ContactsPanel source, Contact contact) {
        // Asks for confirmation. A YES answer leads to onDelete and the delete task, and any other
        // answer leads to onDisposed.
        removeConfirmation.confirmRemove(this, contact);
    }

    // RemoveConfirmationListener <impl>

    public void onDelete(Contact contact) {
        deleteDialog.deleteContact(this, manager, domainName, contact);
    }

    public void onDisposed() {
    }

    // ContactsSelectionListener <impl>

    public void contactAdded(AddContactController controller, Contact contact) {
        contacts.add(contact);

        refreshPanel();
    }

    public void addCancelled(AddContactController controller) {
    }

    // ContactsEditListener <impl>

    public void contactEdited(EditContactController controller, Contact contact) {
        // Relies on selectedIndex from the most recent edit call. If the list has shrunk since
        // then, set throws IndexOutOfBoundsException.
        contacts.set(selectedIndex, contact);

        refreshPanel();
    }

    public void editCancelled(EditContactController controller) {
    }

    // ContactsListener <impl>

    public void completed(ContactsLoadTask task, Contact[] contacts) {
        // Replaces the list instead of merging into it, so earlier local adds and edits are
        // dropped.
        this.contacts = CollectionTools.list(contacts);
        refreshPanel();
    }

    public void cancelled(ContactsLoadTask task) {
        // nothing to do
    }

    // ContactListener <impl>

    public void onCompleted(DeleteContactTask task, Contact contact) {
        // List.remove(Object) removes the first element that equals the deleted contact. If no
        // element is equal, the list stays unchanged.
        contacts.remove(contact);
        refreshPanel();
    }

    public void onCancelled(DeleteContactTask task) {
    }

    // private API

    private void loadContacts(DomainDescriptor descriptor) {
        AddressBookServiceDescriptor addressBook = descriptor.findServiceDescriptor(AddressBookServiceDescriptor.class);
        // Falls back to an empty LinkedList when the domain has no address-book service, so the
        // later add, set and remove calls always have a list to work on.
        contacts = addressBook != null ? CollectionTools.list(addressBook.getContacts()) : new LinkedList<Contact>();
    }

    private void refreshPanel() {
        contactsPanel.setContacts(contacts);
    }
}
