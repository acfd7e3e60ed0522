/*
 * Manages named IPAccessService instances through the descriptor mechanism of
 * AbstractDescriptorService. Each service is built from the rule list in an
 * IPAccessServiceDescriptor. Requests to read or replace a named service's rules are answered
 * here, and a replacement updates the live service, then the stored descriptor, then its saved
 * copy. On dispose, the current rules of every live service are copied back into descriptors and
 * all are saved, so block and unblock changes made at run time are kept.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.IpAccessRulesRequest;
import com.elrorio.inet.mft.SetIpAccessRulesRequest;
import com.elrorio.inet.mft.IpAccessRulesResponse;
import com.elrorio.inet.mft.SetIpAccessRulesRequestHandler;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class IPAccessServiceFactory extends AbstractDescriptorService implements IpAccessRulesResponse, SetIpAccessRulesRequestHandler {

    public IPAccessServiceFactory(String activeStorage, ServiceManager manager) {
        super(serviceTypeName, activeStorage, manager);
    }

    /**
     * Looks up the named service and copies its rule snapshot into the request. Any failure,
     * including a missing service or one of another type failing the cast, is wrapped in a
     * RequestException.
     */
    public synchronized void handle(IpAccessRulesRequest request, EventContext context) throws Request.RequestException {
        try {
            IPAccessService service = (IPAccessService) getService(request.getName());
            request.setRules(service.getRules());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * The live service is updated before the descriptor is stored and saved. If saving fails, the
     * running rules have already changed, and the error comes back wrapped in a RequestException.
     */
    public synchronized void handle(SetIpAccessRulesRequest request, EventContext context) throws Request.RequestException {
        try {
            String name = request.getName();
            IPAccessService service = (IPAccessService) getService(name);
            service.setRules(request.getRules());

            IPAccessServiceDescriptor descr = new IPAccessServiceDescriptor(request.getRules());
            setDescriptor(request.getName(), descr);
            saveDescriptor(name, descr);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Compares exact classes, so a subclass of IPAccessServiceDescriptor is not accepted.
        return IPAccessServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new IPAccessServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        IPAccessServiceDescriptor conf = (IPAccessServiceDescriptor) descriptor;
        // The descriptor's rules become the new service's starting list in the same order.
        return new IPAccessService(conf.getRules());
    }

    @Override
    protected void actualDispose() {
        // Descriptors are refreshed from the live services before saveAll, so the saved state
        // includes rule changes made by block and unblock requests.
        updateDescriptors();
        saveAll();
        super.actualDispose();
    }

    @Override
    protected void attach() {
        // The superclass registrations come first, and detach removes this class's two
        // registrations before calling super, in reverse order.
        super.attach();
        context.attach(this, IpAccessRulesRequest.class);
        context.attach(this, SetIpAccessRulesRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, IpAccessRulesRequest.class);
        context.detach(this, SetIpAccessRulesRequest.class);
        super.detach();
    }

    /**
     * Replaces each entry's descriptor with one built from its service's current rules. Every
     * service in entries is assumed to be an IPAccessService.
     */
    private void updateDescriptors() {
        for (ServiceEntry entry : entries.values()) {
            IPAccessService service = (IPAccessService) entry.service;
            entry.descriptor = new IPAccessServiceDescriptor(service.getRules());
        }
    }

    private static final String serviceTypeName = decodeString(decodeChars(""));
    /**
     * A one-character input gets an extra XOR with a fixed value before it is decoded.
     */
    private static char[] decodeChars(String s) {
      char[] c = s.toCharArray();
      if(c.length < 2) {
          c[0] = (char) (c[0] ^ 124);
      }
      return c;
    }

    /**
     * Each character is XORed in place with a key picked by its index modulo 5, repeating every
     * five characters. The result is interned and passed to the superclass as the service type
     * name.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        String result = null;
        for (int len = chars.length; i < len; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ (i%5 == 0 ? 9 : i%5 == 1 ? 100 : i%5 == 2 ? 106 : i%5 == 3 ? 73 : 124));
        }
        result = new String(chars);
        return result.intern();
    }
}
