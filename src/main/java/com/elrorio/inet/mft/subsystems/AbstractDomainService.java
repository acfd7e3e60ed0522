/*
 * Keeps, for each domain, a set of services keyed by descriptor plus a configuration, and answers
 * request events about them on the shared EventContext. Starting asks the context for all domains.
 * It then loads each domain's configuration and saved descriptor list through the ServiceManager,
 * builds the services through the subclass's newService, and only then attaches the handlers;
 * stopping detaches them. The handlers synchronize on this object while they read or change the
 * two maps, and they write the descriptor list back after each add or delete. Subclasses decide
 * through supports which descriptors they own, and through newService how each service is built.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountEventHandler;
import com.elrorio.inet.mft.ConfigurationListRequestHandler;
import com.elrorio.inet.mft.ConfigurationListRequest;
import com.elrorio.inet.mft.ConfigurationListener;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.ConfigurationRequestHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.DomainLifecycleListener;
import com.elrorio.inet.mft.DomainServiceRequest;
import com.elrorio.inet.mft.StartDomainRequest;
import com.elrorio.inet.mft.StopDomainRequest;
import com.elrorio.inet.mft.DuplicateServiceException;
import com.elrorio.inet.mft.NamedActionRequest;
import com.elrorio.inet.mft.NamedActionRequestHandler;
import com.elrorio.inet.mft.ServiceDescriptorRequestHandler;
import com.elrorio.inet.mft.ServiceLifecycleRequest;
import com.elrorio.inet.mft.ServiceLifecycleRequestHandler;
import com.elrorio.inet.mft.ServiceListRequest;
import com.elrorio.inet.mft.ServiceListRequestHandler;
import com.elrorio.inet.mft.ServiceCheckRequest;
import com.elrorio.inet.mft.ServiceStopRequest;
import com.elrorio.inet.mft.ServiceDeleteRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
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

/**
 * Base for subsystems that keep per-domain services and configurations,
 * persisted through a {@link ServiceManager}.
 */
public abstract class AbstractDomainService extends
        AbstractService<EventContext> implements
        ServiceListRequestHandler, ServiceLifecycleRequestHandler,
        ServiceDescriptorRequestHandler, DomainLifecycleListener,
        ConfigurationListener, ConfigurationListRequestHandler,
        ConfigurationRequestHandler, NamedActionRequestHandler,
        AccountEventHandler, StartDomainRequest.Handler {
    
    
    /**
     * Read only by fixed index: entry 4 names the logger, and every other entry is a format string
     * used by one of the log methods.
     */
    private final static String[] encodedStrings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };


    /**
     * Inserted into every log message written by this class.
     */
    protected final String serviceName;
    /**
     * Passed with the domain name to the ServiceManager to pick both the configuration file and
     * the descriptor-list file of a domain.
     */
    protected final String fileSuffix;
    protected final ServiceManager dataStore;
    /**
     * Returned whenever a domain has no stored configuration or its file can't be read, and the
     * only entry offered to configuration list requests.
     */
    protected final Configuration defaultConfiguration;
    protected final Logger logger;
    /**
     * Maps a domain name to its configuration; replaced as a whole in actualStart and pruned when
     * a NamedActionRequest removes a domain.
     */
    protected Map<String, Configuration> configurations;
    /**
     * Maps a domain name to that domain's services, keyed by descriptor; a domain with no entry is
     * treated as having no services by every handler here.
     */
    protected Map<String, Map<ServiceDescriptor, Service<EventContext>>> services;

    protected AbstractDomainService(String serviceName, String fileSuffix, ServiceManager dataStore,
                                    Configuration defaultConfiguration) {
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(fileSuffix);
        this.fileSuffix = fileSuffix;
        Assert.notNull(dataStore);
        this.dataStore = dataStore;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        this.logger = Logger.getLogger(encodedStrings[4]);
        // Empty maps let getConfiguration and the handlers work before actualStart has loaded
        // anything.
        this.configurations = CollectionTools.newMap();
        this.services = CollectionTools.newMap();
        logCreated();
    }

    @Override
    public synchronized void handleServiceListRequest(ServiceListRequest request, EventContext context) {
        String domainName = request.getName();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domainName);
        if (domainServices == null) {
            return;
        }
        for (ServiceDescriptor serviceDescriptor : domainServices.keySet()) {
            request.addService(serviceDescriptor);
        }
        request.addConfiguration(getConfiguration(domainName));
    }

    @Override
    public synchronized boolean handle(ServiceLifecycleRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getServiceDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        EventContext domain = request.getContext();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domain.getName());
        // The domain's map is stored before newService runs, so a failed creation still leaves an
        // empty map behind for that domain.
        if (domainServices == null) {
            domainServices = CollectionTools.newMap();
            services.put(domain.getName(), domainServices);
        }
        // A descriptor may appear once per domain; a second create is refused before any service
        // is built.
        if (domainServices.containsKey(descriptor)) {
            throw new DuplicateServiceException(request, descriptor);
        }
        try {
            Service<EventContext> service = newService(descriptor, domain);
            domainServices.put(descriptor, service);
            // The whole descriptor list is rewritten after each add; a write failure is only
            // logged, so memory and file can then differ.
            saveServiceList(domain.getName(), domainServices.keySet());
            request.setService(service);
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized boolean handle(ServiceDeleteRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        String domainName = request.getName();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domainName);
        if (domainServices == null) {
            return true;
        }
        Service<EventContext> service = domainServices.remove(descriptor);
        if (service == null) {
            return true;
        }
        // If dispose throws, the entry is already out of the map but the saved list still names
        // it, because saving comes after.
        service.dispose();
        saveServiceList(domainName, domainServices.keySet());
        return true;
    }

    @Override
    public synchronized boolean handle(DomainServiceRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        Domain domain = request.getDomain();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domain.getName());
        if (domainServices == null) {
            return false;
        }
        try {
            Service<EventContext> service = domainServices.get(descriptor);
            if (service == null) {
                return false;
            }
            startService(domain, descriptor, service);
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized boolean handle(ServiceStopRequest request, EventContext context) throws Request.RequestException {
        if (!supports(request.getDescriptor())) {
            return false;
        }
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(request.getName());
        if (domainServices == null) {
            return false;
        }
        try {
            Service<EventContext> service = domainServices.get(request.getDescriptor());
            if (service == null) {
                return false;
            }
            service.stop();
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized void handle(NamedActionRequest request, EventContext context) throws Request.RequestException {
        String domainName = request.getName();
        this.configurations.remove(domainName);
        Map<ServiceDescriptor, Service<EventContext>> servicesMap = this.services.remove(domainName);
        if (servicesMap != null) {
            for (Service<EventContext> service : servicesMap.values()) {
                service.dispose();
            }
        }
    }

    @Override
    public synchronized void handle(StartDomainRequest request, EventContext context) throws Request.RequestException {
        EventContext domain = request.getDomain();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domain.getName());
        if (domainServices == null) {
            return;
        }
        for (Map.Entry<ServiceDescriptor, Service<EventContext>> entry : domainServices.entrySet()) {
            try {
                startService(domain, entry.getKey(), entry.getValue());
            } catch (Exception e) {
                logDomainFailure(domain, e);
            }
        }
    }

    @Override
    public synchronized void handle(StopDomainRequest event, EventContext context) {
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(event.getDomainName());
        if (domainServices == null) {
            return;
        }
        for (Service<EventContext> service : domainServices.values()) {
            service.stop();
        }
    }

    @Override
    public void handle(ConfigurationListRequest request, EventContext context) {
        request.addConfiguration(defaultConfiguration);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void actualStart() throws Exception {
        // The domain list comes from whichever handler answers DomainCollectionRequest on the
        // context.
        Collection<Domain> domains = context.post(new DomainCollectionRequest()).getDomains();
        this.configurations = loadConfigurations(domains);
        this.services = loadAllServices(domains);
        logStarted();
        // Handlers are attached only after both maps are loaded, so no request is served from the
        // empty maps set up in the constructor.
        attachListeners();
    }

    @Override
    protected void actualStop() {
        // Listeners are removed first so no more requests arrive; the services themselves are
        // neither stopped nor disposed here.
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * Registers this object for ten request types; detachListeners has to list the same types, or
     * a stopped subsystem keeps receiving those requests.
     */
    protected void attachListeners() {
        context.attach(this, ServiceListRequest.class);
        context.attach(this, ServiceLifecycleRequest.class);
        context.attach(this, ServiceDeleteRequest.class);
        context.attach(this, DomainServiceRequest.class);
        context.attach(this, ServiceStopRequest.class);
        context.attach(this, ConfigurationListRequest.class);
        context.attach(this, ConfigurationRequest.class);
        context.attach(this, NamedActionRequest.class);
        context.attach(this, StartDomainRequest.class);
        context.attach(this, StopDomainRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, ServiceListRequest.class);
        context.detach(this, ServiceLifecycleRequest.class);
        context.detach(this, ServiceDeleteRequest.class);
        context.detach(this, DomainServiceRequest.class);
        context.detach(this, ServiceStopRequest.class);
        context.detach(this, ConfigurationListRequest.class);
        context.detach(this, ConfigurationRequest.class);
        context.detach(this, NamedActionRequest.class);
        context.detach(this, StartDomainRequest.class);
        context.detach(this, StopDomainRequest.class);
    }
    
    /**
     * Every domain gets an entry, because loadConfiguration falls back to the default rather than
     * failing.
     */
    private Map<String, Configuration> loadConfigurations(Collection<Domain> domains) {
        Map<String, Configuration> configurations = CollectionTools.newMap();
        for (Domain domain : domains) {
            Configuration configuration = loadConfiguration(domain.getName());
            configurations.put(domain.getName(), configuration);
        }
        return configurations;
    }

    /**
     * A missing or unreadable file gives defaultConfiguration with an INFO message, and any
     * exception while reading or casting gives it with a WARNING, so nothing is thrown.
     */
    protected Configuration loadConfiguration(String domainName) {
        try {
            DataFile dataFile = dataStore.getDataFile(domainName, fileSuffix);
            if (!dataFile.readAllowed()) {
                logConfigMissing(domainName);
                return defaultConfiguration;
            }
            return (Configuration) dataFile.read();
        } catch (Exception e) {
            logConfigFailure(domainName, e);
            return defaultConfiguration;
        }
    }
    
    /**
     * Unlike saveServiceList, write failures propagate to the caller, and the in-memory
     * configuration map is not updated here.
     */
    protected void saveConfiguration(String domainName, Configuration configuration) throws Exception {
        DataFile dataFile = dataStore.getDataFile(domainName, fileSuffix);
        dataFile.write(configuration);
    }

    /**
     * Builds a fresh map in which domains whose list is missing or fails to load get no entry.
     */
    protected Map<String, Map<ServiceDescriptor, Service<EventContext>>> loadAllServices(Collection<Domain> domains) {
        Map<String, Map<ServiceDescriptor, Service<EventContext>>> domainServices = CollectionTools.newMap();
        for (Domain domain : domains) {
            loadDomainServices(domain, domainServices);
        }
        return domainServices;
    }

    /**
     * Builds a service for each saved descriptor without starting it. The domain's map is stored
     * only after every service is built, so a single failing newService drops the whole domain
     * with a warning.
     */
    protected void loadDomainServices(EventContext context, Map<String, Map<ServiceDescriptor, Service<EventContext>>> domainServices) {
        try {
            DataFile dataFile = dataStore.getDescriptorFile(context.getName(), fileSuffix);
            if (!dataFile.readAllowed()) {
                logMissingServices(context);
                return;
            }
            ServiceDescriptor[] descriptors = (ServiceDescriptor[]) dataFile.read();
            Map<ServiceDescriptor, Service<EventContext>> services = CollectionTools.newMap();
            for (ServiceDescriptor descriptor : descriptors) {
                services.put(descriptor, newService(descriptor, context));
            }
            domainServices.put(context.getName(), services);
        } catch (Exception e) {
            logLoadFailure(context, e);
        }
    }

    /**
     * Builds the service for a descriptor in the given domain; called by the create handler and
     * for each saved descriptor during start, and startService runs only later.
     */
    protected abstract Service<EventContext> newService(ServiceDescriptor descriptor, EventContext context)
            throws Exception;

    /**
     * Gates only the per-service handlers; the domain-wide start, stop and remove handlers act on
     * every service already in the map.
     */
    protected abstract boolean supports(ServiceDescriptor descriptor);

    /**
     * Writes the current descriptors as an array; failures are logged and swallowed, so a handler
     * that already changed the map still completes.
     */
    protected void saveServiceList(String domainName, Collection<ServiceDescriptor> descriptors) {
        try {
            DataFile dataFile = dataStore.getDescriptorFile(domainName, fileSuffix);
            dataFile.write(descriptors.toArray(new ServiceDescriptor[descriptors.size()]));
        } catch (Exception e) {
            logSaveFailure(domainName, e);
        }
    }

    protected void postServiceEvent(ServiceDescriptor descriptor) throws Exception {
        this.context.post(new ServiceCheckRequest(descriptor));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Configuration> T getConfiguration(final String domainName) {
        return configurations.containsKey(domainName) ? (T) configurations.get(domainName) : (T) defaultConfiguration;
    }

    protected void startService(EventContext domain, ServiceDescriptor descriptor,
                                Service<EventContext> service)
            throws Exception {
        // A running service is left alone; otherwise a ServiceCheckRequest is posted first, and if
        // posting throws, the service is not started.
        if (!service.isStarted()) {
            postServiceEvent(descriptor);
            service.start(domain);
        }
    }
    
    protected void logCreated() {
        // Each log method checks the level first, so String.format runs only when the message will
        // actually be written.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(encodedStrings[2], serviceName));
        }
    }

    protected void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[1], serviceName));
        }
    }

    protected void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[8], serviceName));
        }
    }

    protected void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[0], serviceName));
        }
    }

    private void logMissingServices(EventContext context) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[9], serviceName, context.getName()));
        }
    }

    /**
     * Warnings pass the exception to the log record, while INFO messages here carry only the
     * service and domain names.
     */
    private void logLoadFailure(EventContext context, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[3], serviceName, context.getName()), e);
        }
    }

    private void logSaveFailure(String domainName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[6], serviceName, domainName), e);
        }
    }

    protected void logConfigMissing(String domainName) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[5], serviceName, domainName));
        }
    }

    protected void logConfigFailure(String domainName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[10], serviceName, domainName), e);
        }
    }

    /**
     * Used by the domain start handler, so one failing service is reported without stopping the
     * others.
     */
    protected void logDomainFailure(EventContext domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[7], serviceName, domain.getName()), e);
        }
    }


    // XOR-decodes the obfuscated string table
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4C;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with one of five keys picked by its index modulo 5, and the
     * resulting string is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < (chars = chars).length; i++) {
            chars[i] ^= (i % 5 == 0) ? 0x4C : ((i % 5 == 1) ? 0x68 : ((i % 5 == 2) ? 0x17 : ((i % 5 == 3) ? 0x5B : 0x4C)));
        }
        return new String(chars).intern();
    }

}
