/*
 * Base for subsystems that keep one service per domain, each built from a ServiceDescriptor that
 * is stored through the ServiceManager under storageName. On start it asks the event context for
 * all domains and reads each domain's descriptor, using the subclass default when the file cannot
 * be read. It builds a service through serviceFor and starts each service that has an entry; only
 * then does it attach itself as handler for the list, lifecycle, delete, stop and domain-start
 * requests. Those handlers share the entries map keyed by domain name and are synchronized on the
 * instance, so request-driven changes to the map happen one at a time. Subclasses decide which
 * descriptors they own through supports, and how to build and default them.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.StopDomainRequest;
import com.elrorio.inet.mft.AccountEventHandler;
import com.elrorio.inet.mft.ConfigurationListener;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.DomainLifecycleListener;
import com.elrorio.inet.mft.StartDomainRequest;
import com.elrorio.inet.mft.DomainServiceRequest;
import com.elrorio.inet.mft.DuplicateServiceException;
import com.elrorio.inet.mft.NamedActionRequest;
import com.elrorio.inet.mft.NamedActionRequestHandler;
import com.elrorio.inet.mft.ServiceCheckRequest;
import com.elrorio.inet.mft.ServiceDescriptorRequestHandler;
import com.elrorio.inet.mft.ServiceLifecycleRequest;
import com.elrorio.inet.mft.ServiceLifecycleRequestHandler;
import com.elrorio.inet.mft.ServiceListRequest;
import com.elrorio.inet.mft.ServiceListRequestHandler;
import com.elrorio.inet.mft.ServiceDeleteRequest;
import com.elrorio.inet.mft.ServiceStopRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractDescriptorService extends AbstractService<EventContext>
        implements ServiceListRequestHandler, ServiceLifecycleRequestHandler,
        ServiceDescriptorRequestHandler, DomainLifecycleListener,
        ConfigurationListener, NamedActionRequestHandler, StartDomainRequest.Handler, AccountEventHandler {

    /**
     * Passed as the first argument to every log message.
     */
    protected final String subsystemName;
    /**
     * Together with a domain name, selects which descriptor file the store hands back.
     */
    protected final String storageName;
    protected final ServiceManager store;
    /**
     * Named by messages[1].
     */
    protected final Logger logger;
    /**
     * Maps a domain name to its descriptor and service, with at most one entry per domain; filled
     * by loadDomains at start and by lifecycle requests, and emptied by delete and named-action
     * requests.
     */
    protected Map<String, ServiceEntry> entries;
    /**
     * Encoded log messages; index 1 is the logger name.
     */
    private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    /**
     * Each argument must be non-null, checked by Assert before it is assigned. The map starts
     * empty and is only filled once actualStart loads the domains.
     */
    protected AbstractDescriptorService(String subsystemName, String storageName, ServiceManager store) {
        Assert.notNull(subsystemName);
        this.subsystemName = subsystemName;
        Assert.notNull(storageName);
        this.storageName = storageName;
        Assert.notNull(store);
        this.store = store;
        this.logger = Logger.getLogger(messages[1]);
        this.entries = CollectionTools.newMap();
        logCreated();
    }

    /**
     * Adds a descriptor only when this subsystem holds an entry under the requested name;
     * otherwise the request is left unchanged.
     */
    public synchronized void handleServiceListRequest(ServiceListRequest serviceListRequest, EventContext context) {
        ServiceEntry service = entries.get(serviceListRequest.getName());
        if (service != null) {
            serviceListRequest.addService(service.descriptor);
        }
    }

    /**
     * Returns false for descriptors this subsystem does not support. The new entry is put in the
     * map before the descriptor is saved, and a failed save is only logged, so the request can
     * succeed with nothing written. An exception from serviceFor or a later step is wrapped in a
     * RequestException.
     */
    public synchronized boolean handle(ServiceLifecycleRequest serviceRequest, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = serviceRequest.getServiceDescriptor();
        if (supports(descriptor)) {
            String name = serviceRequest.getContext().getName();
            if (entries.containsKey(name)) {
                // A second create under the same name is rejected with the existing descriptor,
                // before any service is built.
                throw new DuplicateServiceException(serviceRequest, entries.get(name).descriptor);
            }
            try {
                Service<EventContext> service = serviceFor(descriptor, serviceRequest.getContext());
                entries.put(name, new ServiceEntry(descriptor, service));
                saveDescriptor(name, descriptor);
                serviceRequest.setService(service);
                return true;
            } catch (Exception e) {
                throw new Request.RequestException(serviceRequest, e);
            }
        }
        return false;
    }

    /**
     * For a supported descriptor this returns true whether or not an entry existed; an existing
     * service is disposed before its descriptor file is deleted.
     */
    public synchronized boolean handle(ServiceDeleteRequest request, EventContext context) throws Request.RequestException {
        if (supports(request.getDescriptor())) {
            String name = request.getName();
            ServiceEntry entry = entries.remove(name);
            if (entry != null) {
                entry.service.dispose();
                store.deleteDescriptorFile(name, storageName);
            }
            return true;
        }
        return false;
    }

    /**
     * Starts the domain's existing service and builds nothing new; returns false when no entry
     * exists for the domain, even if the descriptor is supported.
     */
    public synchronized boolean handle(DomainServiceRequest request, EventContext context) throws Request.RequestException {
        if (supports(request.getDescriptor())) {
            EventContext domainContext = request.getDomain();
            ServiceEntry entry = entries.get(domainContext.getName());
            if (entry == null) {
                return false;
            }
            try {
                startServiceWith(domainContext, entry.descriptor, entry.service);
                return true;
            } catch (Exception e) {
                throw new Request.RequestException(request, e);
            }
        }
        return false;
    }

    /**
     * Stops the service but keeps its entry and its descriptor file.
     */
    public synchronized boolean handle(ServiceStopRequest request, EventContext context) throws Request.RequestException {
        if (supports(request.getDescriptor())) {
            try {
                ServiceEntry entry = entries.get(request.getName());
                if (entry == null) {
                    return false;
                }
                entry.service.stop();
                return true;
            } catch (Exception e) {
                throw new Request.RequestException(request, e);
            }
        } else {
            return false;
        }
    }

    /**
     * Does not consult supports: any named action whose name matches an entry removes and disposes
     * that entry, and no descriptor file is deleted.
     */
    public synchronized void handle(NamedActionRequest request, EventContext context) throws Request.RequestException {
        ServiceEntry entry = entries.remove(request.getName());
        if (entry != null) {
            entry.service.dispose();
        }
    }

    /**
     * Needs no supports check because it looks the entry up by domain name; start failures are
     * logged rather than thrown, so the request itself does not fail when the service fails to
     * start.
     */
    public synchronized void handle(StartDomainRequest request, EventContext context) throws Request.RequestException {
        EventContext domainContext = request.getDomain();
        ServiceEntry entry = entries.get(domainContext.getName());
        if (entry == null) {
            return;
        }
        try {
            startServiceWith(domainContext, entry.descriptor, entry.service);
        } catch (Exception e) {
            logStartFailure(domainContext, e);
        }
    }

    public synchronized void handle(StopDomainRequest request, EventContext context) {
    }

    /**
     * Order matters: descriptors must be loaded before applyDomains looks them up, and attach
     * comes last so the handlers become reachable only after the map is filled and the services
     * started.
     */
    @Override
    protected void actualStart() throws Exception {
        // Domains come from the event context, not from stored files, so a descriptor file with no
        // matching domain is never read.
        Collection<Domain> domains = context.post(new DomainCollectionRequest()).getDomains();
        loadDomains(domains);
        applyDomains(domains);
        logStarted();
        attach();
    }

    /**
     * Detaching first keeps new requests from reaching the handlers; services in the map are
     * neither stopped nor removed here.
     */
    @Override
    protected void actualStop() {
        detach();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * Each request type registered here needs a matching call in detach, or the handler stays
     * registered after stop.
     */
    protected void attach() {
        context.attach(this, ServiceListRequest.class);
        context.attach(this, ServiceLifecycleRequest.class);
        context.attach(this, ServiceDeleteRequest.class);
        context.attach(this, DomainServiceRequest.class);
        context.attach(this, ServiceStopRequest.class);
        context.attach(this, NamedActionRequest.class);
        context.attach(this, StartDomainRequest.class);
        context.attach(this, StopDomainRequest.class);
    }

    protected void detach() {
        context.detach(this, ServiceListRequest.class);
        context.detach(this, ServiceLifecycleRequest.class);
        context.detach(this, ServiceDeleteRequest.class);
        context.detach(this, DomainServiceRequest.class);
        context.detach(this, ServiceStopRequest.class);
        context.detach(this, NamedActionRequest.class);
        context.detach(this, StartDomainRequest.class);
        context.detach(this, StopDomainRequest.class);
    }

    protected void loadDomains(Collection<Domain> domains) {
        for (Domain domain : domains) {
            loadDescriptor(domain);
        }
    }

    /**
     * Failing to locate the file or to build the service is logged, and the domain then gets no
     * entry. A failed read instead falls back to the default descriptor, so the domain still gets
     * a service.
     */
    protected void loadDescriptor(EventContext domainContext) {
        try {
            ServiceDescriptor descriptor = readDescriptor(domainContext, descriptorFile(domainContext));
            // Null only when the file yields null or the default is null; such a domain gets no
            // service.
            if (descriptor != null) {
                Service<EventContext> service = serviceFor(descriptor, domainContext);
                entries.put(domainContext.getName(), new ServiceEntry(descriptor, service));
            }
        } catch (Exception e) {
            logLoadFailure(domainContext, e);
        }
    }

    /**
     * Two fallbacks: when reading is not allowed, the default is returned with a CONFIG note; when
     * the read throws, the default is returned with a WARNING through readDescriptorOrDefault.
     */
    private ServiceDescriptor readDescriptor(EventContext domainContext, DataFile<ServiceDescriptor> dataFile) {
        if (!dataFile.readAllowed()) {
            logReadDenied(domainContext);
            return getDefaultDescriptor();
        }
        return readDescriptorOrDefault(domainContext, dataFile, getDefaultDescriptor());
    }

    /**
     * Evaluated on every load, even when the file reads successfully, because it is passed in as
     * the fallback before the read.
     */
    protected abstract ServiceDescriptor getDefaultDescriptor();

    /**
     * Called both at load time and for new lifecycle requests; startServiceWith later starts the
     * returned service unless it already reports started.
     */
    protected abstract Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext domainContext) throws Exception;

    /**
     * Gate for the descriptor-based handlers; an unsupported descriptor makes them return false
     * without touching the map.
     */
    protected abstract boolean supports(ServiceDescriptor descriptor);

    protected DataFile<ServiceDescriptor> descriptorFile(EventContext domainContext) throws DescriptorStorageException {
        return store.getDescriptorFile(domainContext.getName(), storageName);
    }

    /**
     * Write errors are logged, not thrown, so the lifecycle handler and saveAll carry on after a
     * failed write.
     */
    protected void saveDescriptor(String domainName, ServiceDescriptor descriptor) {
        try {
            store.getDescriptorFile(domainName, storageName).write(descriptor);
        } catch (Exception e) {
            logSaveFailure(domainName, e);
        }
    }

    /**
     * T is chosen by the caller and the cast is unchecked, so a wrong type shows up as a
     * ClassCastException where the result is assigned. An unknown domain raises
     * ServiceNotFoundException instead of returning null.
     */
    protected <T extends Service<EventContext>> T getService(String domainName) throws ServiceNotFoundException {
        ServiceEntry entry = entries.get(domainName);
        if (entry == null) {
            throw new ServiceNotFoundException();
        }
        return (T) entry.service;
    }

    /**
     * The check request is posted before start; if posting throws, the service is not started and
     * the exception reaches the caller. An already started service gets neither the request nor a
     * second start.
     */
    protected void startServiceWith(EventContext domainContext, ServiceDescriptor descriptor, Service<EventContext> service) throws Exception {
        if (!service.isStarted()) {
            postDescriptorEvent(domainContext, descriptor);
            service.start(domainContext);
        }
    }

    /**
     * domainContext is not used here; the parameter is available to overriding subclasses.
     */
    protected void postDescriptorEvent(EventContext domainContext, ServiceDescriptor descriptor) throws Exception {
        context.post(new ServiceCheckRequest(descriptor));
    }

    /**
     * Each start goes through startServiceSafely, so one domain's failure does not end the loop
     * for later domains.
     */
    private void applyDomains(Collection<Domain> domains) {
        for (Domain domain : domains) {
            ServiceEntry entry = entries.get(domain.getName());
            if (entry != null) {
                startServiceSafely(domain, entry.descriptor, entry.service);
            }
        }
    }

    private void startServiceSafely(EventContext domainContext, ServiceDescriptor descriptor, Service<EventContext> service) {
        try {
            startServiceWith(domainContext, descriptor, service);
        } catch (Exception e) {
            logStartFailure(domainContext, e);
        }
    }

    /**
     * Changes only the in-memory entry; nothing is stored until saveDescriptor or saveAll runs. An
     * unknown domain name is ignored.
     */
    protected void setDescriptor(String domainName, ServiceDescriptor descriptor) {
        ServiceEntry entry = entries.get(domainName);
        if (entry != null) {
            entry.descriptor = descriptor;
        }
    }

    /**
     * Writes each entry's current descriptor; a failed write is logged and the remaining entries
     * are still written.
     */
    protected void saveAll() {
        for (Map.Entry<String, ServiceEntry> entry : entries.entrySet()) {
            saveDescriptor(entry.getKey(), entry.getValue().descriptor);
        }
    }

    /**
     * Any read exception is logged as a load failure and the given default is returned; a read
     * that succeeds may still return null.
     */
    protected ServiceDescriptor readDescriptorOrDefault(EventContext domainContext,
                                                        DataFile<ServiceDescriptor> dataFile, ServiceDescriptor defaultDescriptor) {
        try {
            return dataFile.read();
        } catch (Exception e) {
            logLoadFailure(domainContext, e);
        }
        return defaultDescriptor;
    }

    /**
     * Message indices: 7 created, 6 started, 0 stopped, 8 disposed, 2 read denied, 4 load failure,
     * 5 save failure, 3 start failure. Lifecycle messages take only the subsystem name; the others
     * also take a domain name. Each method checks the level first, so String.format runs only when
     * the record will be logged.
     */
    protected void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(messages[7], subsystemName));
        }
    }

    protected void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[6], subsystemName));
        }
    }

    protected void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0], subsystemName));
        }
    }

    protected void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[8], subsystemName));
        }
    }

    protected void logReadDenied(EventContext context) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(messages[2], subsystemName, context.getName()));
        }
    }

    protected void logLoadFailure(EventContext context, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[4], subsystemName, context.getName()), e);
        }
    }

    protected void logSaveFailure(String name, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[5], subsystemName, name), e);
        }
    }

    protected void logStartFailure(EventContext context, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[3], subsystemName, context.getName()), e);
        }
    }

    /**
     * Converts the string to chars, masking a single-character string with the key.
     *
     * @param enc encoded string, never {@code null}.
     * @return the char array of the string.
     */
    private static char[] decodeChars(String enc) {
        char[] decoded = enc.toCharArray();
        if (decoded.length < 2) {
            decoded[0] ^= 0x55;
        }
        return decoded;
    }

    /**
     * Decodes a string from its char array.
     *
     * @param arr a char array, never {@code null}.
     * @return a decoded string, never {@code null}.
     */
    private static String decodeString(char[] arr) {
        char[] obfuscated = arr;
        int obfuscatedLength = obfuscated.length;
        // The array passed in is changed in place, and the value it is XORed with repeats every
        // five characters.
        for (int i = 0, l = obfuscatedLength; i < l; i++) {
            obfuscated[i] ^= (char) (i % 5 == 0 ? (char) 64 :
                                    (i % 5 == 1 ? (char) 8 :
                                            (i % 5 == 2 ? (char) 76 :
                                                    (i % 5 == 3 ? (char) 24 :
                                                    /*else*/           (char) 85))));
        }

        // Interned, so equal message texts share one String instance.
        return new String(obfuscated).intern();
    }

}
