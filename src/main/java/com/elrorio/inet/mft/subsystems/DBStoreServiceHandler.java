/*
 * Runs connection tests for database store descriptors and keeps a database URL from being
 * registered twice. handle receives a TestDatastoreServiceRequest, checks the descriptor's exact
 * class, and has serviceFor build a PooledDatabase wrapped in a DbAccountGroupService. It then
 * starts the service, tests its connection and disposes it whether or not the test passed. attach
 * and detach register and unregister this handler for that request type on the inherited context.
 * postDescriptorEvent compares a new descriptor's URL against the other inherited entries.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.TestDatastoreServiceRequest;
import com.elrorio.inet.mft.TestDatastoreServiceRequestHandler;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.db.PooledDatabase;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

/**
 * Relies on two inherited fields: context, for request registration, and entries, for the
 * descriptors already registered.
 */
public class DBStoreServiceHandler extends AbstractDescriptorService implements TestDatastoreServiceRequestHandler {

    /**
     * postDescriptorEvent reads this flag once per call; when it is true, the duplicate-URL scan
     * stops after checking the first other entry.
     */
    public static boolean checkOnce;
    /**
     * Built once at class load: index 1 goes to the superclass constructor, and index 0 is the
     * format used by the duplicate-URL error.
     */
    private static final String[] encodedStrings = {decodeString(encodeChars("")), decodeString(encodeChars(""))};

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x60;
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] encoded) {
        char[] buffer = encoded;
        int c = buffer.length;
        for (int i = 0; c > i; i++) {

            // Each character is XORed with one of five keys chosen by its index modulo 5, so
            // running the same routine twice gives back the input.
            buffer[i] ^= (i % 5 == 0 ? 0x7c : (i % 5 == 1 ? 0x41 : (i % 5 == 2 ? 0x17 : (i % 5 == 3 ? 0x03 : 0x60))));
        }
        // Interning makes equal results share one String instance.
        return ((String) (new String(buffer))).intern();
    }

    public DBStoreServiceHandler(String softwareName, ServiceManager serviceConfig) {
        super(encodedStrings[1], softwareName, serviceConfig);
    }

    /**
     * Returns false with no side effects for unsupported descriptors so other handlers can take
     * them, and returns true only once testConnection has returned.
     */
    public boolean handle(TestDatastoreServiceRequest  request, EventContext eventContext) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getServiceDescriptor();
        if (supports(descriptor)) {
            DbAccountGroupService service = null;
            try {
                // A fresh service is built for each request; it is not taken from the registered
                // entries.
                service = (DbAccountGroupService) serviceFor(descriptor, new CommonEventContext(""));
                service.start(new CommonEventContext(""));
                service.testConnection();
                return true;
            } catch (Exception e) {
                // Any failure while building, starting or testing reaches the caller as a
                // RequestException tied to this request.
                throw new Request.RequestException(request, e);
            } finally {
                // The null check covers a failure inside serviceFor or the cast, which happens
                // before service is assigned.
                if (service != null)
                    service.dispose();
            }
        } else {
            return false;
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Compares exact classes, so a subclass of DBStoreServiceDescriptor is not supported.
        return com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext eventContext) throws Exception {
        com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor dbStoreServiceDescriptor = (com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor) descriptor;
        // Pool size and idle connection lifetime come straight from the descriptor.
        PooledDatabase pooledDatabase = new PooledDatabase(dbStoreServiceDescriptor.getUrl(), dbStoreServiceDescriptor.getUsername(), dbStoreServiceDescriptor.getPassword(),
                dbStoreServiceDescriptor.getPoolSize(), dbStoreServiceDescriptor.getIdleConnectionTTL());
        return new DbAccountGroupService(pooledDatabase);
    }

    @Override
    protected void attach() {
        super.attach();
        // Registers after the superclass attaches; detach undoes the steps in reverse order.
        context.attach(this, TestDatastoreServiceRequest .class);
    }

    @Override
    protected void detach() {
        context.detach(this, TestDatastoreServiceRequest .class);
        super.detach();
    }

    @Override
    protected void postDescriptorEvent(EventContext eventContext, ServiceDescriptor descriptor) throws Exception {
        boolean b = checkOnce;
        // Superclass handling runs first, so a duplicate is reported only after it has processed
        // the descriptor.
        super.postDescriptorEvent(eventContext, descriptor);
        com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor dbStoreServiceDescriptor = (com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor) descriptor;
        for (ServiceEntry e : entries.values()) {
            com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor d = (com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor) e.descriptor;
            // An identity comparison skips the entry for this same descriptor.
            if (d == descriptor)
                continue;
            // For example, if an existing entry and the new descriptor both hold the same URL
            // string, the exception message names that URL; existing entries need a non-null URL.
            if (d.getUrl().equals(dbStoreServiceDescriptor.getUrl()))
                throw new Exception(String.format(encodedStrings[0], d.getUrl()));
            if (b)
                break;
        }
    }
}
