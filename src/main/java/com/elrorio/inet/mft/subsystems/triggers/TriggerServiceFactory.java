/*
 * Builds and manages one trigger service per event context name. Each service gets an expression
 * factory, the shared value factory, a transport file system and an executor sized from the
 * context's TriggerServiceConfiguration. The inherited AbstractConfigurationService keeps the
 * entries and configurations maps, and this class supplies the descriptor type, the default
 * descriptor and service construction through serviceFor. Once attached, it handles requests that
 * replace a service's triggers, read trigger states or cancel a run, and configuration requests
 * that swap the live service's executor and global variables. For trigger and configuration
 * updates, the save happens before the running service is touched.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.TimestampedNameRequest;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.CommandRequestHandler;
import com.elrorio.inet.mft.TriggerStatesRequest;
import com.elrorio.inet.mft.TriggerStatesRequestHandler;
import com.elrorio.inet.mft.TriggersRequest;
import com.elrorio.inet.mft.TriggersRequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractConfigurationService;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.inet.mft.subsystems.ServiceNotFoundException;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.transport.TransportFileSystem;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class TriggerServiceFactory extends AbstractConfigurationService implements TriggersRequestHandler, TriggerStatesRequestHandler, CommandRequestHandler {

    /**
     * Property types the expression contexts can work with: String, the four integral primitives
     * and boolean.
     */
    private static final PropertyContextFactory PROPERTY_FACTORY = new PropertyContextFactory(String.class, long.class, int.class, short.class, byte.class, boolean.class);
    private static final DynamicAttributeContextFactory ATTRIBUTE_FACTORY = new DynamicAttributeContextFactory(decodeString(decodeChars("")), decodeString(decodeChars("")));
    /**
     * Each of the six types maps to the creator at the same position in the second array, so both
     * arrays must keep matching order; for example, int.class at index 3 pairs with IntegerCreator
     * at index 3.
     */
    private static final ValueFactory VALUE_FACTORY = new CreatorsValueFactory(CollectionTools.map(
            new Class[]{boolean.class, byte.class, short.class, int.class, long.class, String.class},
            CollectionTools.array(new UnaryFunction[]{new CreatorsValueFactory.BooleanCreator(),
                    new CreatorsValueFactory.ByteCreator(), new CreatorsValueFactory.ShortCreator(),
                    new CreatorsValueFactory.IntegerCreator(), new CreatorsValueFactory.LongCreator(),
                    new CreatorsValueFactory.StringCreator()})));
    /**
     * Passed unchanged to every TriggerService built in createService.
     */
    private static final int MAX_STATISTICS_SIZE = 1000;
    /**
     * Handed to every FunctionsFactory built in createFactory, so all services share this one
     * collection.
     */
    private final Collection<Class> functionClasses;

    private final DlpService dlpService;
    private final SearchingService searchingService;

    /**
     * Index 2 is the service name given to the superclass, index 0 is passed to every
     * TransportFileSystem, and index 1 is a String.format pattern filled with the context name to
     * name executor threads.
     */
    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Only the three collaborators are null-checked here; configurationFileName, serviceConfig and
     * triggerServiceConfiguration go straight to the superclass.
     */
    public TriggerServiceFactory(String configurationFileName,
                                 ServiceManager serviceConfig,
                                 Collection<Class> functionClasses,
                                 TriggerServiceConfiguration triggerServiceConfiguration,
                                 DlpService dlpService,
                                 SearchingService searchingService) {
        super(encodedStrings[2], configurationFileName, serviceConfig, triggerServiceConfiguration);
        Assert.notNull(functionClasses);
        this.functionClasses = functionClasses;

        Assert.notNull(dlpService);
        this.dlpService = dlpService;

        Assert.notNull(searchingService);
        this.searchingService = searchingService;
    }

    /**
     * An unknown name throws ServiceNotFoundException, and the catch below wraps it into a
     * RequestException like any other failure, a ClassCastException for a non-event descriptor
     * included. The descriptor is saved before the running TriggerService gets the list, so a
     * failed save leaves the live triggers as they were, although the in-memory descriptor already
     * holds the new array.
     */
    public void handle(TriggersRequest triggersRequest, EventContext eventContext) throws Request.RequestException {
        try {
            ServiceEntry serviceEntry = entries.get(triggersRequest.name);
            if (serviceEntry == null) {
                throw new ServiceNotFoundException();
            }
            EventServiceDescriptor descriptor = (EventServiceDescriptor) serviceEntry.descriptor;
            descriptor.setTriggers(triggersRequest.triggers.toArray(new Trigger[triggersRequest.triggers.size()]));
            saveDescriptor(triggersRequest.name, descriptor);
            TriggerService triggerService = (TriggerService) serviceEntry.service;
            triggerService.setTriggers(triggersRequest.triggers);
        } catch (Exception e) {
            throw new Request.RequestException(triggersRequest, e);
        }
    }

    /**
     * Only configurations whose exact runtime class is TriggerServiceConfiguration are handled;
     * subclasses and other types return silently. The configuration is saved and cached even when
     * no service exists under the context name, and the resulting ServiceNotFoundException is
     * swallowed so only the stored settings change. An existing service gets a freshly built
     * executor and the new global variables.
     */
    public synchronized void handle(ConfigurationRequest configurationRequest, EventContext eventContext) throws Request.RequestException {
        Configuration configuration = configurationRequest.getConfiguration();
        if (TriggerServiceConfiguration.class != configuration.getClass()) {
            return;
        }
        String name = configurationRequest.getContext().getName();
        TriggerServiceConfiguration triggerServiceConfiguration = (TriggerServiceConfiguration) configuration;
        try {
            saveConfiguration(name, triggerServiceConfiguration);
            configurations.put(name, triggerServiceConfiguration);
            TriggerService triggerService = (TriggerService) getService(name);
            triggerService.setExecutorService(createExecutorService(eventContext, triggerServiceConfiguration));
            triggerService.setGlobalVariables(triggerServiceConfiguration.getGlobalVariables());
        } catch (ServiceNotFoundException e) {
            // no service registered under this name
        } catch (Exception e) {
            throw new Request.RequestException(configurationRequest, e);
        }
    }

    /**
     * The result travels back inside the request object through setTriggerStates; an unknown name
     * surfaces as a RequestException.
     */
    public synchronized void handle(TriggerStatesRequest triggerStatesRequest, EventContext eventContext) throws Request.RequestException {
        try {
            TriggerService triggerService = (TriggerService) getService(triggerStatesRequest.getName());
            triggerStatesRequest.setTriggerStates(triggerService.getTriggerStates());
        } catch (Exception e) {
            throw new Request.RequestException(triggerStatesRequest, e);
        }
    }

    /**
     * Cancels the run on the named service that matches the request's timestamp.
     */
    public synchronized void handle(TimestampedNameRequest timestampedNameRequest, EventContext eventContext) throws Request.RequestException {
        try {
            TriggerService triggerService = (TriggerService) getService(timestampedNameRequest.getName());
            triggerService.cancelTrigger(timestampedNameRequest.getTimestamp());
        } catch (Exception e) {
            throw new Request.RequestException(timestampedNameRequest, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        // Exact class comparison, so a subclass of EventServiceDescriptor is not supported.
        return EventServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new EventServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor serviceDescriptor, EventContext eventContext) throws Exception {
        // The configuration is looked up by the event context name and then cast, so each context
        // served here needs a TriggerServiceConfiguration.
        return createService(serviceDescriptor, (TriggerServiceConfiguration) getConfiguration(eventContext.getName()), eventContext);
    }

    private Service<EventContext> createService(ServiceDescriptor serviceDescriptor, TriggerServiceConfiguration triggerServiceConfiguration, EventContext eventContext) throws Exception {
        EventServiceDescriptor descriptor = (EventServiceDescriptor) serviceDescriptor;
        // Each service gets its own file system bound to its event context, together with the
        // shared DLP and searching services.
        TransportFileSystem fileSystem = new TransportFileSystem(eventContext, encodedStrings[0], dlpService, searchingService);
        return new TriggerService(createFactory(eventContext.getName()), VALUE_FACTORY,
                createExecutorService(eventContext, triggerServiceConfiguration),
                descriptor.getTriggers(), fileSystem, MAX_STATISTICS_SIZE, triggerServiceConfiguration.getGlobalVariables());
    }

    @Override
    protected void attach() {
        // The superclass attaches first here and detaches last in detach, so its registrations
        // bracket the three request types added by this class.
        super.attach();
        context.attach(this, TriggersRequest.class);
        context.attach(this, TriggerStatesRequest.class);
        context.attach(this, TimestampedNameRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, TriggersRequest.class);
        context.detach(this, TriggerStatesRequest.class);
        context.detach(this, TimestampedNameRequest.class);
        super.detach();
    }

    private ExecutorService createExecutorService(EventContext eventContext, TriggerServiceConfiguration triggerServiceConfiguration) {
        // Thread names come from the pattern at index 1 with the context name filled in, so each
        // service's daemon threads can be told apart.
        String factoryName = String.format(encodedStrings[1], eventContext.getName());
        if (triggerServiceConfiguration.getExecutionParameters() != null) {
            // Extra threads beyond the single core thread start only when the bounded queue is
            // full. With max 4 and queue size 10, the first task starts one thread and the next 10
            // wait in the queue. Tasks 12 to 14 each start a new thread, and task 15 is rejected
            // while all four are busy. Idle extra threads end after 60 seconds.
            return new ThreadPoolExecutor(1,
                    triggerServiceConfiguration.getExecutionParameters().getMaxThreadCount(), 60L, TimeUnit.SECONDS,
                    new TriggerTaskQueue(triggerServiceConfiguration.getExecutionParameters().getMaxEventQueueSize()),
                    NamedThreadFactory.daemonsFactory(factoryName),
                    new DiscardLoggingPolicy());
        } else {
            // Without execution parameters, the pool grows without bound and reclaims threads that
            // stay idle for 60 seconds.
            return Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(factoryName));
        }
    }

    private ExpressionContextFactory createFactory(String domainName) throws Exception {
        // The domain comes from a DomainLookupRequest posted to the context; a failed lookup
        // propagates and aborts creating the service.
        Domain domain = context.post(new DomainLookupRequest(domainName)).getDomain();
        return new ExpressionContextFactory.ComponentFactory(PROPERTY_FACTORY,
                ATTRIBUTE_FACTORY, new FunctionsFactory(domain, functionClasses));
    }

    /**
     * Returns the chars as a mutable array that decodeString then rewrites in place.
     */
    private static char[] decodeChars(String hex) {
        char[] c = hex.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 20);
        }
        return c;
    }
    private static String decodeString(char[] chars) {
        final int LIM = chars.length;
        for (int i = 0; i < LIM; i++) {
            // Each char is XORed with one of five key values chosen by its index modulo 5, and the
            // result is interned so equal strings share one instance.
            chars[i] = (char) (chars[i] ^ (char) (i % 5 == 0 ? 46 : i % 5 == 1 ? 70 : i % 5 == 2 ? 72 : i % 5 == 3 ? 49 : 20));
        }
        String s = new String(chars);
        return s.intern();
    }

    /**
     * Capacity is the configured maximum event queue size. Each override passes straight to
     * LinkedBlockingQueue, so a full queue makes offer return false, and ThreadPoolExecutor then
     * adds a thread or rejects the task.
     */
    private static class TriggerTaskQueue extends LinkedBlockingQueue<Runnable> {

        private static final String loggerName = unscramble(scrambleToChars(""));
        private final Logger logger = Logger.getLogger(loggerName);

        private TriggerTaskQueue(int size) {
            super(size);
        }

        @Override
        public void put(Runnable runnable) throws InterruptedException {
            super.put(runnable);
        }

        @Override
        public boolean offer(Runnable runnable, long timeout, TimeUnit unit) throws InterruptedException {
            return super.offer(runnable, timeout, unit);
        }

        @Override
        public boolean offer(Runnable runnable) {
            return super.offer(runnable);
        }

        private static char[] scrambleToChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) {
                c[0] = (char) (c[0] ^ 91);
            }
            return c;
        }

        private static String unscramble(char[] chars) {
            final int LIM = chars.length;
            for (int i = 0; i < LIM; i++) {
                chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 33 : i % 5 == 1 ? 88 : i % 5 == 2 ? 98 : i % 5 == 3 ? 6 : 91));
            }
            return new String(chars).intern();
        }
    }

    /**
     * A task refused while every thread is busy and the queue is full makes execute throw
     * RejectedExecutionException to the submitter instead of running the task.
     */
    private static class DiscardLoggingPolicy implements RejectedExecutionHandler {

        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            throw new RejectedExecutionException();
        }
    }
}
