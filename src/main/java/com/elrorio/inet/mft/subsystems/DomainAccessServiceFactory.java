/*
 * Keeps one contact list service for each domain and persists its contacts as an address-book
 * descriptor. Store and contact requests add or remove a contact on the domain's live service. The
 * handler then rebuilds the descriptor from the service's full contact list, sets it and saves it,
 * so the in-memory and persisted descriptors follow the service after each change. Only
 * descriptors of exactly the address-book class are handled, and a new service is built from a
 * descriptor's contacts.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ContactRequestHandler;
import com.elrorio.inet.mft.ContactRequest;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.StoreContactRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class DomainAccessServiceFactory extends AbstractDescriptorService
        implements StoreContactRequest.Handler, ContactRequestHandler {

    public static boolean enabled;

    public DomainAccessServiceFactory(String name, ServiceManager serviceManager, DomainService domainService) {
        super(DomainAccessServiceFactory.class.getSimpleName(), name, serviceManager);
    }

    /**
     * Adds the contact, then runs the rebuild-set-save sequence. The method is synchronized with
     * the removal handler, so two contact changes cannot interleave between the add and the save.
     * Any failure is rethrown as a request exception that carries the request.
     */
    public synchronized void handle(StoreContactRequest request, EventContext context) throws Request.RequestException {
        try {
            String domainName = request.getDomainName();
            ContactListService service = getService(domainName);
            service.addContact(request.getContact());
            AddressBookServiceDescriptor descriptor = new AddressBookServiceDescriptor(service.getContacts());
            setDescriptor(domainName, descriptor);
            saveDescriptor(domainName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Removal counterpart of the store handler. Here the domain name comes from getName, and the
     * same rebuild-set-save sequence leaves the stored descriptor equal to the service's contacts
     * after the removal.
     */
    public synchronized void handle(ContactRequest request, EventContext context) throws Request.RequestException {
        try {
            String domainName = request.getName();
            ContactListService service = getService(domainName);
            service.removeContact(request.getContact());
            AddressBookServiceDescriptor descriptor = new AddressBookServiceDescriptor(service.getContacts());
            setDescriptor(domainName, descriptor);
            saveDescriptor(domainName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The comparison is on the exact class, so a subclass of the address-book descriptor is
        // not matched.
        return AddressBookServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new AddressBookServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) {
        // The cast assumes an address-book descriptor; any other type throws ClassCastException.
        return new ContactListService(((AddressBookServiceDescriptor) descriptor).getContacts());
    }

    @Override
    protected void attach() {
        // The base attach runs first and the base detach runs last, so the request handlers are
        // registered only while the base class's own registrations are in place.
        super.attach();
        context.attach(this, StoreContactRequest.class);
        context.attach(this, ContactRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, StoreContactRequest.class);
        context.detach(this, ContactRequest.class);
        super.detach();
    }
}
