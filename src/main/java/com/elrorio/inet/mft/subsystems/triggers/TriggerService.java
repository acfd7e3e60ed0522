/*
 * Turns server events into trigger runs: the handle methods only put an Entry on a queue, and one
 * daemon ProcessTask thread takes entries off it, looks up the triggers registered for the event's
 * exact class, keeps those that are enabled, have actions and whose expression yields TRUE, and
 * submits one TriggerTask per event to the executor. For a qualifying trigger, its action classes
 * are instantiated by reflection, their properties are filled from evaluated parameter expressions
 * through the ValueFactory, and a TriggerState is recorded in the TriggerManager. A
 * KeyValueRequest forces a named trigger to run on a fresh CurrentTimeEvent without the enabled or
 * expression checks, and a VariableRequest reads the shared global variable map. The queue and
 * thread exist only from actualStart on, and registration with the event context happens in attach
 * once the thread is running.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.VariableHandler;
import com.elrorio.inet.mft.VariableRequest;
import com.elrorio.inet.mft.KeyValueRequest;
import com.elrorio.inet.mft.KeyValueRequestHandler;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.events.TriggerQueuedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.subsystems.triggers.expression.ActionParameterFactory;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An instance of {@link AbstractService} that handles the processing of triggers.
 */
public class TriggerService extends AbstractService<EventContext> implements
        AccountDeletedEvent.Handler,
        AccountDisabledEvent.Handler,
        AccountUpdatedEvent.Handler,
        AdministratorLoginEvent.Handler,
        AdministratorAddedEvent.Handler,
        AdministratorChangedEvent.Handler,
        AdministratorDeletedEvent.Handler,
        CommandReceivedEvent.Handler,
        CurrentTimeEvent.Handler,
        DirectoryChangeEvent.Handler,
        DirectoryCreateEvent.Handler,
        DirectoryDeleteEvent.Handler,
        DirectoryMonitorDeletedEvent.Handler,
        DirectoryMonitorFileAddedEvent.Handler,
        DirectoryMonitorFileChangedEvent.Handler,
        DirectoryMonitorFileDeletedEvent.Handler,
        DirectoryMonitorQuotaExceededEvent.Handler,
        DirectoryMonitorUpdatedEvent.Handler,
        DomainStartedEvent.Handler,
        DomainStoppedEvent.Handler,
        DropZoneDeletedEvent.Handler,
        DropZoneUpdatedEvent.Handler,
        EmailFileRetrievedEvent.Handler,
        EmailFileSentEvent.Handler,
        ExternalFileDownloadEvent.Handler,
        ExternalFileUploadEvent.Handler,
        FailoverSynchronizationEvent.Handler,
        FileDeleteEvent.Handler,
        FileDownloadAbortedEvent.Handler,
        FileDownloadEvent.Handler,
        FileDownloadQuotaExceededEvent.Handler,
        FileDownloadStartedEvent.Handler,
        FileRenameEvent.Handler,
        FileTransferQuotaExceededEvent.Handler,
        FileUploadAbortedEvent.Handler,
        FileUploadEvent.Handler,
        FileUploadQuotaExceededEvent.Handler,
        FileUploadStartedEvent.Handler,
        GroupDeletedEvent.Handler,
        GroupUpdatedEvent.Handler,
        IPAccessRulesUpdatedEvent.Handler,
        IPBlockedEvent.Handler,
        LogSearchCompletedEvent.Handler,
        LogRotatedEvent.Handler,
        LogUpdatedEvent.Handler,
        ReplySentEvent.Handler,
        ReportCompletedEvent.Handler,
        ReverseProxyDeletedEvent.Handler,
        ReverseProxyUpdatedEvent.Handler,
        ServiceStartEvent.Handler,
        ServiceStopEvent.Handler,
        TriggerErrorEvent.Handler,
        UserConnectEvent.Handler,
        UserDisconnectEvent.Handler,
        UserLoginEvent.Handler,
        UserLogoutEvent.Handler,
        UserRegisteredEvent.Handler,
        UserPasswordChangedEvent.Handler,
        TagChangedEvent.Handler,
        DlpRuleMatchedEvent.Handler,
        KeyValueRequestHandler,
        VariableHandler {

    /**
     * The factory to create {@link ExpressionContext}s.
     */
    private final ExpressionContextFactory expressionContextFactory;

    /**
     * The factory to convert string expressions into values.
     */
    private final ValueFactory valueFactory;

    /**
     * The executor in which trigger tasks are run.
     */
    private ExecutorService executorService;

    /**
     * The map of {@link Trigger}s by event class.
     */
    private final Map<Class, List<Trigger>> triggers;

    /**
     * The {@link ServerContext} passed to created actions.
     */
    private ServerContext operationService;

    /**
     * The {@link TriggerManager} used to manage trigger states.
     */
    private final TriggerManager manager;

    /**
     * The service logger.
     */
    private final Logger logger;

    /**
     * The map of global variables.
     */
    private Map<String, String> globalVariables;

    /**
     * The event entry {@link BlockingQueue} from which entries are processed by the {@link ProcessTask}.
     */
    private BlockingQueue<Entry> entries;

    /**
     * The {@link ProcessTask} to run during the lifecycle of this instance.
     */
    private ProcessTask processTask;

    /**
     * Constructs a service.
     *
     * @param expressionContextFactory the expression context factory
     * @param valueFactory             the property value factory
     * @param executorService          the {@link ExecutorService} in which trigger tasks are run
     * @param triggers                 the configured triggers that should be initially loaded
     * @param operationService         the {@link ServerContext} passed to created actions
     * @param capacity                 the state manager capacity
     * @param variables                the map of global variables
     */
    public TriggerService(ExpressionContextFactory expressionContextFactory,
                          ValueFactory valueFactory,
                          ExecutorService executorService,
                          Trigger[] triggers,
                          ServerContext operationService,
                          int capacity,
                          Map<String, String> variables) {

        // Required collaborators are checked for null up front, so a misconfigured service fails
        // at construction instead of on its first event.
        Parameters.assertNotNull(expressionContextFactory);
        this.expressionContextFactory = expressionContextFactory;

        Parameters.assertNotNull(valueFactory);
        this.valueFactory = valueFactory;

        Parameters.assertNotNull(executorService);
        this.executorService = executorService;

        // A concurrent map is used because setTriggers can rebuild it on a caller's thread while
        // the process thread reads it.
        this.triggers = new ConcurrentHashMap<>();

        Parameters.assertNotNull(operationService);
        this.operationService = operationService;

        // The capacity is passed to TriggerManager unchanged; how states beyond it are handled is
        // decided there.
        manager = new TriggerManager(capacity);

        Parameters.assertNotNull(variables);
        // The caller's map is copied into a concurrent map, so later changes to the caller's map
        // are not seen here; only setGlobalVariables replaces the copy.
        this.globalVariables = new ConcurrentHashMap<>(variables);

        // The logger must exist before logServiceCreated runs, because that method reads it.
        logger = Logger.getLogger(logger_name);
        logServiceCreated();

        // Triggers are loaded last, after the map that stores them has been created.
        initTriggers(triggers);
    }

    // Properties **********************************************************************************

    public void setExecutorService(ExecutorService executorService) {
        // The old executor is shut down before it is replaced. Under ExecutorService rules it
        // still runs tasks already submitted to it but accepts no new ones, so queued trigger work
        // finishes there while later submissions go to the new executor.
        Parameters.assertNotNull(executorService);
        this.executorService.shutdown();
        this.executorService = executorService;
    }


    public void setGlobalVariables(Map<String, String> variables) {
        // The whole map is swapped instead of edited, so a concurrent lookup in
        // handle(VariableRequest) sees either the old copy or the new one, never a mix of both.
        Parameters.assertNotNull(variables);
        this.globalVariables = new ConcurrentHashMap<>(variables);
    }

    public void setTriggers(List<Trigger> triggers) {
        // Rebuilds the trigger map from scratch. An event processed while the map is being cleared
        // and refilled can find fewer triggers for its class than either the old or the new
        // configuration holds.
        Parameters.assertNotNull(triggers);
        initTriggers(triggers);
    }

    // EventHandler implementation *****************************************************************

    public void handle(AccountDeletedEvent event) {
        // Each event handler in this section only queues the event through process and returns, so
        // the publishing thread never evaluates expressions or builds actions; that work runs on
        // the ProcessTask thread. Handlers that take just the event are registered with
        // context.bind in attach, and those that also take an EventContext are registered with
        // context.attach.
        process(event);
    }

    public void handle(AccountDisabledEvent event) {
        process(event);
    }

    public void handle(AccountUpdatedEvent event) {
        process(event);
    }

    // The EventContext argument is not used; only the event is queued, the same as for the bound
    // handlers.
    public void handle(AdministratorLoginEvent event, EventContext context) {
        process(event);
    }

    public void handle(AdministratorAddedEvent event, EventContext context) {
        process(event);
    }

    public void handle(AdministratorChangedEvent event, EventContext context) {
        process(event);
    }

    public void handle(AdministratorDeletedEvent event, EventContext context) {
        process(event);
    }

    public void handle(CommandReceivedEvent event) {
        process(event);
    }

    public void handle(CurrentTimeEvent event) {
        process(event);
    }

    public void handle(DirectoryChangeEvent event) {
        process(event);
    }

    public void handle(DirectoryCreateEvent event) {
        process(event);
    }

    public void handle(DirectoryDeleteEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorDeletedEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorFileAddedEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorFileChangedEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorFileDeletedEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorQuotaExceededEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorUpdatedEvent event) {
        process(event);
    }

    public void handle(DomainStartedEvent event) {
        process(event);
    }

    public void handle(DomainStoppedEvent event) {
        process(event);
    }

    public void handle(DropZoneDeletedEvent event, EventContext context) {
        process(event);
    }

    public void handle(DropZoneUpdatedEvent event, EventContext context) {
        process(event);
    }

    public void handle(EmailFileRetrievedEvent event) {
        process(event);
    }

    public void handle(EmailFileSentEvent event) {
        process(event);
    }

    public void handle(ExternalFileDownloadEvent event) {
        process(event);
    }

    public void handle(ExternalFileUploadEvent event) {
        process(event);
    }

    public void handle(FailoverSynchronizationEvent event) {

        process(event);
    }

    public void handle(FileDeleteEvent event) {
        process(event);
    }

    public void handle(FileDownloadAbortedEvent event) {
        process(event);
    }

    public void handle(FileDownloadEvent event) {
        process(event);
    }

    public void handle(FileDownloadQuotaExceededEvent event) {
        process(event);
    }

    public void handle(FileDownloadStartedEvent event) {
        process(event);
    }

    public void handle(FileRenameEvent event) {
        process(event);
    }

    public void handle(FileTransferQuotaExceededEvent event) {
        process(event);
    }

    public void handle(FileUploadAbortedEvent event) {
        process(event);
    }

    public void handle(FileUploadEvent event) {
        process(event);
    }

    public void handle(FileUploadQuotaExceededEvent event) {
        process(event);
    }

    public void handle(FileUploadStartedEvent event) {
        process(event);
    }

    public void handle(GroupDeletedEvent event) {
        process(event);
    }

    public void handle(GroupUpdatedEvent event) {
        process(event);
    }

    public void handle(IPAccessRulesUpdatedEvent event) {
        process(event);
    }

    public void handle(IPBlockedEvent event) {
        process(event);
    }

    public void handle(LogSearchCompletedEvent event, EventContext context) {
        process(event);
    }

    public void handle(LogRotatedEvent event) {
        process(event);
    }

    public void handle(LogUpdatedEvent event) {
        process(event);
    }

    public void handle(ReplySentEvent event) {
        process(event);
    }

    public void handle(ReportCompletedEvent event) {
        process(event);
    }

    public void handle(ReverseProxyDeletedEvent event) {
        process(event);
    }

    public void handle(ReverseProxyUpdatedEvent event) {
        process(event);
    }

    public void handle(ServiceStartEvent event) {
        process(event);
    }

    public void handle(ServiceStopEvent event) {
        process(event);
    }

    // Trigger errors raised by this service are posted into the same context, so triggers
    // configured for TriggerErrorEvent can run in response to another trigger's failure.
    public void handle(TriggerErrorEvent event, EventContext context) {
        process(event);
    }

    public void handle(UserConnectEvent event) {
        process(event);
    }

    public void handle(UserDisconnectEvent event) {
        process(event);
    }

    public void handle(UserLoginEvent event) {
        process(event);
    }

    public void handle(UserLogoutEvent event) {
        process(event);
    }

    public void handle(UserRegisteredEvent event) {
        process(event);
    }

    public void handle(UserPasswordChangedEvent event) {
        process(event);
    }

    public void handle(TagChangedEvent event) {
        process(event);
    }

    public void handle(DlpRuleMatchedEvent event, EventContext context) {
        process(event);
    }


    public void handle(KeyValueRequest keyValueRequest, EventContext context) throws Request.RequestException {
        // A CurrentTimeEvent for the moment of the request is built, and the request value is used
        // as a trigger name among the triggers registered for that event class. An unknown name is
        // ignored silently; the requester gets no error.
        KeyValueRequest request = keyValueRequest;
        CurrentTimeEvent event = new CurrentTimeEvent(this.context);
        Trigger trigger = findTrigger(event.getClass(), request.getValue());
        if (trigger == null) {
            return;
        }

        // The entry carries the trigger itself, which marks it as a forced run, so the enabled
        // flag and expression are not checked for it. A failure while queuing, such as the queue
        // not existing yet because the service has not started, reaches the requester as a
        // RequestException.
        try {
            entries.offer(new Entry(event, trigger));
        }
        catch (Exception e) {
            throw new Request.RequestException(request, failed_to_create_tasks, e);
        }
    }

    public void handle(VariableRequest variableRequest, EventContext context) throws Request.RequestException {
        VariableRequest request = variableRequest;
        // A name missing from the global map results in a RequestException with a formatted
        // message instead of an empty value.
        String value = globalVariables.get(request.getName());
        if (value == null) {
            throw new Request.RequestException(request, String.format(global_variable_not_defined_variable, request.getName()));
        }

        // The answer is returned by setting it on the request object itself.
        request.setValue(value);
    }

    /**
     * Gets the current trigger states for this service.
     *
     * @return the current trigger states
     */
    public TriggerState[] getTriggerStates() {
        // The states come from the TriggerManager, which records one per queued or failed trigger
        // run.
        return manager.getStates();
    }

    /**
     * Cancels the {@link TriggerState} with the given id.
     *
     * @param id the id of the state to cancel
     */
    public void cancelTrigger(long id) {
        // The call is passed to the TriggerManager; what an unknown id does is decided there.
        manager.cancel(id);
    }

    // Joins label strings from the s table with the factories, executor, trigger map and the
    // superclass description.
    @Override
    public String toString() {
        return s[11] + expressionContextFactory + s[15] + valueFactory + s[13] + executorService + s[12] + triggers
                + s[14] + super.toString();
    }

    // AbstractService implementation ***************************************************************

    @Override
    protected void actualStart() throws Exception {
        // A new queue and process thread are created on each start. The queue exists before
        // attach, so no handler runs against a missing queue, and the thread is started before
        // attach, so entries from the first events are taken right away.
        entries = new LinkedBlockingQueue<>();
        processTask = new ProcessTask();
        logServiceStarted();
        processTask.start();
        attach();
    }

    @Override
    protected void actualStop() {
        // Stopping only unregisters from the context. The process thread keeps running and entries
        // already queued are still handled; the thread ends only in actualDispose.
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        // processTask is null when the service is disposed without ever having been started.
        // cancel sets the flag and interrupts the thread blocked in take so its loop can exit.
        if (processTask != null) {
            processTask.cancel();
        }
        // shutdown lets running and already submitted trigger tasks finish but refuses new
        // submissions; it does not wait for them to complete.
        executorService.shutdown();
        logServiceDisposed();
    }

    // Private **************************************************************************************

    @SuppressWarnings({"unchecked", "MethodMayBeStatic"})
    protected void attach() {
        int bf = CreatorsValueFactory.singlePassFlag;

        // attach internal entries
        context.bind(AccountDeletedEvent.class, this);
        // Event types whose handle method takes only the event are registered with bind. This list
        // has to stay in step with the unbind calls in detach, so that stopping removes exactly
        // what starting added.
        context.bind(AccountDisabledEvent.class, this);
        context.bind(AccountUpdatedEvent.class, this);
        context.bind(CommandReceivedEvent.class, this);
        context.bind(CurrentTimeEvent.class, this);
        context.bind(DirectoryChangeEvent.class, this);
        context.bind(DirectoryCreateEvent.class, this);
        context.bind(DirectoryDeleteEvent.class, this);
        context.bind(DirectoryMonitorDeletedEvent.class, this);
        context.bind(DirectoryMonitorFileAddedEvent.class, this);
        context.bind(DirectoryMonitorFileChangedEvent.class, this);
        context.bind(DirectoryMonitorFileDeletedEvent.class, this);
        context.bind(DirectoryMonitorQuotaExceededEvent.class, this);
        context.bind(DirectoryMonitorUpdatedEvent.class, this);
        context.bind(DomainStartedEvent.class, this);
        context.bind(DomainStoppedEvent.class, this);
        context.bind(EmailFileRetrievedEvent.class, this);
        context.bind(EmailFileSentEvent.class, this);
        context.bind(ExternalFileDownloadEvent.class, this);
        context.bind(ExternalFileUploadEvent.class, this);
        context.bind(FailoverSynchronizationEvent.class, this);
        context.bind(FileDeleteEvent.class, this);
        context.bind(FileDownloadAbortedEvent.class, this);
        context.bind(FileDownloadEvent.class, this);
        context.bind(FileDownloadQuotaExceededEvent.class, this);
        context.bind(FileDownloadStartedEvent.class, this);
        context.bind(FileRenameEvent.class, this);
        context.bind(FileTransferQuotaExceededEvent.class, this);
        context.bind(FileUploadAbortedEvent.class, this);
        context.bind(FileUploadEvent.class, this);
        context.bind(FileUploadQuotaExceededEvent.class, this);
        context.bind(FileUploadStartedEvent.class, this);
        context.bind(GroupDeletedEvent.class, this);
        context.bind(GroupUpdatedEvent.class, this);
        context.bind(IPAccessRulesUpdatedEvent.class, this);
        context.bind(IPBlockedEvent.class, this);
        context.bind(LogRotatedEvent.class, this);
        context.bind(LogUpdatedEvent.class, this);
        context.bind(ReplySentEvent.class, this);
        context.bind(ReportCompletedEvent.class, this);
        context.bind(ReverseProxyUpdatedEvent.class, this);
        context.bind(ReverseProxyDeletedEvent.class, this);
        context.bind(ServiceStartEvent.class, this);
        context.bind(ServiceStopEvent.class, this);
        context.bind(UserConnectEvent.class, this);
        context.bind(UserDisconnectEvent.class, this);
        context.bind(UserLoginEvent.class, this);
        context.bind(UserLogoutEvent.class, this);
        context.bind(UserRegisteredEvent.class, this);
        context.bind(UserPasswordChangedEvent.class, this);

        // TagChangedEvent is also bound with bind, since its handler takes only the event.
        context.bind(TagChangedEvent.class, this);

        // attach event handlers
        context.attach(this, AdministratorLoginEvent.class);
        // Event types whose handle method also takes an EventContext are registered with attach
        // instead of bind, matching the signatures in the handler section.
        context.attach(this, AdministratorAddedEvent.class);
        context.attach(this, AdministratorChangedEvent.class);
        context.attach(this, AdministratorDeletedEvent.class);
        context.attach(this, DlpRuleMatchedEvent.class);
        context.attach(this, DropZoneDeletedEvent.class);
        context.attach(this, DropZoneUpdatedEvent.class);
        context.attach(this, LogSearchCompletedEvent.class);
        context.attach(this, TriggerErrorEvent.class);

        // attach requests
        context.attach(this, VariableRequest.class);
        // Both request types are registered as handlers, so a requester gets a value set on the
        // request or a RequestException back.
        context.attach(this, KeyValueRequest.class);

        if (AbstractEvent.singlePassFlag != 0) {
            bf++;
            CreatorsValueFactory.singlePassFlag = bf;
        }
    }

    // Mirrors attach with unbind and detach for the same event and request types; any type added
    // to attach needs its counterpart here.
    @SuppressWarnings({"unchecked", "MethodMayBeStatic"})
    protected void detach() {

        int bf = CreatorsValueFactory.singlePassFlag;

        // detach internal events
        context.unbind(AccountDeletedEvent.class, this);
        context.unbind(AccountDisabledEvent.class, this);
        context.unbind(AccountUpdatedEvent.class, this);
        context.unbind(CommandReceivedEvent.class, this);
        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(DirectoryChangeEvent.class, this);
        context.unbind(DirectoryCreateEvent.class, this);
        context.unbind(DirectoryDeleteEvent.class, this);
        context.unbind(DirectoryMonitorDeletedEvent.class, this);
        context.unbind(DirectoryMonitorFileAddedEvent.class, this);
        context.unbind(DirectoryMonitorFileChangedEvent.class, this);
        context.unbind(DirectoryMonitorFileDeletedEvent.class, this);
        context.unbind(DirectoryMonitorQuotaExceededEvent.class, this);
        context.unbind(DirectoryMonitorUpdatedEvent.class, this);
        context.unbind(DomainStartedEvent.class, this);
        context.unbind(DomainStoppedEvent.class, this);
        context.unbind(EmailFileRetrievedEvent.class, this);
        context.unbind(EmailFileSentEvent.class, this);
        context.unbind(ExternalFileDownloadEvent.class, this);
        context.unbind(ExternalFileUploadEvent.class, this);
        context.unbind(FailoverSynchronizationEvent.class, this);
        context.unbind(FileDeleteEvent.class, this);
        context.unbind(FileDownloadAbortedEvent.class, this);
        context.unbind(FileDownloadEvent.class, this);
        context.unbind(FileDownloadQuotaExceededEvent.class, this);
        context.unbind(FileDownloadStartedEvent.class, this);
        context.unbind(FileRenameEvent.class, this);
        context.unbind(FileTransferQuotaExceededEvent.class, this);
        context.unbind(FileUploadAbortedEvent.class, this);
        context.unbind(FileUploadEvent.class, this);
        context.unbind(FileUploadQuotaExceededEvent.class, this);
        context.unbind(FileUploadStartedEvent.class, this);
        context.unbind(GroupDeletedEvent.class, this);
        context.unbind(GroupUpdatedEvent.class, this);
        context.unbind(IPAccessRulesUpdatedEvent.class, this);
        context.unbind(IPBlockedEvent.class, this);
        context.unbind(LogRotatedEvent.class, this);
        context.unbind(LogUpdatedEvent.class, this);
        context.unbind(ReplySentEvent.class, this);
        context.unbind(ReportCompletedEvent.class, this);
        context.unbind(ReverseProxyUpdatedEvent.class, this);
        context.unbind(ReverseProxyDeletedEvent.class, this);
        context.unbind(ServiceStartEvent.class, this);
        context.unbind(ServiceStopEvent.class, this);
        context.unbind(UserConnectEvent.class, this);
        context.unbind(UserDisconnectEvent.class, this);
        context.unbind(UserLoginEvent.class, this);
        context.unbind(UserLogoutEvent.class, this);
        context.unbind(UserRegisteredEvent.class, this);
        context.unbind(UserPasswordChangedEvent.class, this);
        context.unbind(TagChangedEvent.class, this);

        // detach event handlers
        context.detach(this, AdministratorLoginEvent.class);
        context.detach(this, AdministratorAddedEvent.class);
        context.detach(this, AdministratorChangedEvent.class);
        context.detach(this, AdministratorDeletedEvent.class);
        context.detach(this, DlpRuleMatchedEvent.class);
        context.detach(this, DropZoneDeletedEvent.class);
        context.detach(this, DropZoneUpdatedEvent.class);
        context.detach(this, TriggerErrorEvent.class);
        context.detach(this, LogSearchCompletedEvent.class);

        // detach requests
        context.detach(this, VariableRequest.class);
        context.detach(this, KeyValueRequest.class);

        if (bf != 0) {
            int eventFlag = AbstractEvent.singlePassFlag;
            eventFlag++;
            AbstractEvent.singlePassFlag = eventFlag;
        }
    }

    // The map is cleared first, so the service afterwards holds only the given triggers. Triggers
    // are added in array order, which becomes their order within each event class list and
    // therefore the order they are matched in.
    private void initTriggers(Trigger[] triggers) {
        int bf = CreatorsValueFactory.singlePassFlag;

        this.triggers.clear();

        Trigger[] triggerArray = triggers;
        int length = triggerArray.length;
        int index = 0;

        while (index < length) {
            addTrigger(triggerArray[index]);
            index++;
            if (bf != 0)
                break;
        }
    }

    // List version used by setTriggers, with the same clearing and ordering behaviour as the array
    // version.
    private void initTriggers(List<Trigger> triggers) {
        int bf = CreatorsValueFactory.singlePassFlag;

        this.triggers.clear();

        for (Trigger trigger : triggers) {
            addTrigger(trigger);
            if (bf != 0)
                break;
        }
    }

    private void addTrigger(Trigger trigger) {
        // Triggers are grouped by the event class they declare, and several triggers may share one
        // class. The same trigger passed twice is stored twice. Copy-on-write lists let the
        // process thread iterate a class's list while another thread appends to it.
        List list = triggers.get(trigger.getEventClass());
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            triggers.put(trigger.getEventClass(), list);
        }
        list.add(trigger);
    }

    private void process(Object event) {
        // An entry without a trigger tells the process thread to look triggers up by the event's
        // class. Any failure is logged instead of thrown, so a publisher never sees an exception
        // from this service; before actualStart the queue is null and events are logged and
        // dropped.
        try {
            entries.offer(new Entry(event));
        }
        catch (Throwable e) {
            logErrorProcessingEvent(event, e);
        }
    }

    private void processNextEvent() {
        // take blocks the process thread until an entry arrives. While
        // CreatorsValueFactory.singlePassFlag is zero, the return after a forced run keeps that
        // entry from also being matched by its event class. An interrupt is swallowed here; the
        // run loop then checks the cancelled flag.
        try {
            Entry entry = entries.take();
            if (entry.forcedRun()) {
                processForcedTrigger(entry);

                if (CreatorsValueFactory.singlePassFlag == 0)
                    return;
            }
            processEvent(entry);
        }
        catch (InterruptedException ignored) {
        }
    }

    private void processForcedTrigger(Entry entry) {
        // A forced trigger goes straight to task creation without isStartable, so it runs even
        // when disabled or when its expression is false. A failure building the task is logged and
        // nothing is submitted.
        try {
            submitTask(taskFor(entry.event, entry.trigger));
        }
        catch (Throwable e) {
            logErrorStartingTriggers(e);
        }
    }

    private void processEvent(Entry entry) {
        // The lookup uses the exact runtime class, so a trigger registered for a superclass or
        // interface of the event does not match. With no triggers the entry is dropped before any
        // expression context is built. An exception from building the entries, such as a throwing
        // expression, is caught below and drops the event for all its triggers.
        List triggerList = triggers.get(entry.event.getClass());
        if (triggerList == null || triggerList.isEmpty()) {
            return;
        }

        try {
            submitTask(taskFor(entry.event, triggerList));
        }
        catch (Throwable e) {
            logErrorStartingTriggers(e);
        }
    }

    private void submitTask(TriggerTask task) {
        // A rejected submission, for example after the executor was shut down by
        // setExecutorService or actualDispose, is not lost silently: the task's states are marked
        // failed and error events are raised.
        try {
            executorService.submit(task);
        }
        catch (Exception e) {
            raiseTriggerRejectedEvent(task, e);
        }
    }

    private TriggerTask taskFor(Object event, Trigger trigger) throws Exception {
        // The task holds at most one entry. Because createEntry reports and swallows its own
        // failures, the task can be submitted with no entries at all.
        ExpressionContext expressionContext = expressionContextFor(event);
        List<TriggerTask.Entry> entries = CollectionTools.newLinkedList();

        createEntry(trigger, event, expressionContext, entries);
        return new TriggerTask(context, entries);
    }

    private TriggerTask taskFor(Object event, List<Trigger> triggerList) throws Exception {
        // The list can be empty when no trigger qualified; the task is still built and submitted.
        List<TriggerTask.Entry> entries = entriesFor(event, triggerList);
        return new TriggerTask(context, entries);
    }

    private List<TriggerTask.Entry> entriesFor(Object event, List<Trigger> triggers) throws Exception {

        int bf = CreatorsValueFactory.singlePassFlag;
        // One ExpressionContext is built per event and shared by the trigger checks and the action
        // creation, so every trigger of that event evaluates against the same values.
        ExpressionContext expressionContext = expressionContextFor(event);
        List<TriggerTask.Entry> result = CollectionTools.newLinkedList();

        for (Trigger trigger : triggers) {

            // A trigger that fails the check is skipped without a state; only qualifying triggers
            // reach createEntry and the TriggerManager.
            if (isStartable(trigger, expressionContext)) {
                createEntry(trigger, event, expressionContext, result);
            }

            if (bf != 0)
                break;
        }

        return result;
    }

    private boolean isStartable(Trigger trigger, ExpressionContext expressionContext) {
        // The checks run in order and short-circuit, so the expression is evaluated only for
        // enabled triggers with at least one action context. For example, a disabled trigger whose
        // expression would throw is skipped without error, and an enabled trigger with an empty
        // contexts array is skipped too.
        return trigger.isEnabled()
                && trigger.getContexts() != null
                && trigger.getContexts()
                .length > 0
                && triggerExpressionSatisfied(trigger, expressionContext);

    }

    private ExpressionContext expressionContextFor(Object event) throws Exception {
        // Exceptions from the factory are not caught here; they reach processEvent or
        // processForcedTrigger, which log them.
        return expressionContextFactory.create(event);
    }

    private boolean triggerExpressionSatisfied(Trigger trigger, ExpressionContext expressionContext) {
        // Only Boolean.TRUE starts a trigger: null, Boolean.FALSE or any other result, such as the
        // string "true", counts as not satisfied. Exceptions thrown by evaluate are not caught
        // here.
        Object result = trigger.getExpression().evaluate(expressionContext);
        return Boolean.TRUE.equals(result);
    }

    private void createEntry(Trigger trigger, Object event, ExpressionContext expressionContext, List<TriggerTask.Entry> entries) {

        int bf = CreatorsValueFactory.singlePassFlag;

        List<Action> actions = CollectionTools.newLinkedList();
        // actionName holds the class name of the action being built so the error event can name
        // it. It stays empty when the failure happens before the first action context is read, for
        // example when a forced trigger has null contexts.
        String actionName = "";
        try {
            // Actions are built in the configured order. One failing action abandons the whole
            // trigger: it gets no state of its own and no task entry, and no queued event is
            // posted for it.
            for (ActionContext actionContext : trigger.getContexts()) {
                actionName = actionContext.getActionClass().getName();
                actions.add(createAction(event, actionContext, expressionContext, isLoggableEvent(event)));

                if (bf != 0)
                    break;
            }

            // The state is registered only after the action loop finishes, with the number of
            // actions built as its count, and the queued event is posted only after the entry is
            // in the list.
            TriggerState state = manager.add(trigger, event, actions.size());
            entries.add(new TriggerTask.Entry(trigger, actions, state));
            raiseTriggerQueuedEvent(trigger);
        }
        catch (Throwable e) {
            // On failure the run is still recorded in the TriggerManager as failed, an error event
            // is raised when the trigger allows it, and the exception is logged.
            manager.addFailed(trigger, event);
            raiseTriggerErrorEvent(trigger, actionName, error_creating_action, e);
            logErrorCreatingActions(e);
        }
    }

    private boolean isLoggableEvent(Object obj) {
        // Actions fired by a LogUpdatedEvent get audit logging turned off; for any other event
        // type each action keeps its own setting.
        return !(obj instanceof LogUpdatedEvent);
    }

    private Action createAction(Object event, ActionContext actionContext, ExpressionContext expressionContext, boolean auditEvent) throws Exception {
        int bf = CreatorsValueFactory.singlePassFlag;

        // newInstance needs an accessible no-argument constructor on the action class; its
        // exceptions propagate to createEntry and abandon the trigger.
        Class actionClass = actionContext.getActionClass();
        Action action = (Action) actionClass.newInstance();
        String[] parameters = actionContext.getParameters();

        // For a parameter name the setter is found and its argument converted before invoke. A
        // missing setter, a failed conversion or an exception from the setter stops action
        // creation.
        for (String parameterName : parameters) {
            Method method = getPropertySetter(actionClass, parameterName);

            Object argument = createArgument(parameterName, method, actionContext.getParameter(parameterName), expressionContext);
            method.invoke(action, argument);

            if (bf != 0)
                break;
        }

        // The flag is the AND of the action's own setting and auditEvent: an action that logs and
        // is fired by a FileUploadEvent keeps true, while the same action fired by a
        // LogUpdatedEvent ends up false.
        action.setLogAction(action.isLogAction() && auditEvent);
        // The action also receives the raw event, the expression context as a map and the shared
        // ServerContext; these are set after the property setters have run.
        action.setEvent(event);
        action.setEventContext(expressionContext.asMap());
        action.setOperationService(operationService);

        return action;
    }

    private Method getPropertySetter(Class target, String propertyName) throws Exception {
        // The setter is found by predicate, and assertMethodFound turns a miss into an exception
        // naming the expected method and the class.
        Method result = MethodFinder.find(target, getMethodPredicate(propertyName));
        assertMethodFound(result, propertyName, target);
        return result;
    }

    private UnaryPredicate<Method> getMethodPredicate(final String propertyName) {
        // The predicate matches public methods named propertySetterPrefix plus the property name
        // that take exactly one parameter.
        return new IsPublicMethod()
                .and(new MethodNameEquals(propertySetterPrefix + propertyName))
                .and(new MethodParameterCountEqual(1));
    }

    private void assertMethodFound(final Method method, final String propertyName, final Class target) throws Exception {
        if (method == null) {
            // The message is formatted with the full setter name and the class's simple name.
            throw new Exception(String.format(no_method_in_class, propertySetterPrefix + propertyName, target.getSimpleName()));
        }
    }

    private Object createArgument(String propertyName, Method method, String parameterValue, ExpressionContext expressionContext) throws Exception {
        // Properties whose names mark them as passwords keep their raw configured text and are
        // never evaluated as expressions; other values are expanded against the event's expression
        // context. The resulting string is then converted by valueFactory to the setter's single
        // parameter type.
        parameterValue = isPasswordProperty(propertyName) ? parameterValue : evaluateExpression(parameterValue, expressionContext);

        return valueFactory.create(method.getParameterTypes()[0], parameterValue);
    }

    private boolean isPasswordProperty(String propertyName) {
        // The property name is upper-cased before searching for passwordPropertyMarker, so the
        // case of the name does not matter, while the marker is compared as it is stored.
        return propertyName.toUpperCase().contains(passwordPropertyMarker);
    }

    private String evaluateExpression(String parameterValue, ExpressionContext expressionContext) throws Exception {
        // A null value is passed through as null instead of being evaluated, so valueFactory
        // receives null for an unset parameter.
        return parameterValue != null ? ActionParameterFactory.parameterFor(parameterValue, expressionContext) : null;
    }

    private Trigger findTrigger(Class eventClazz, final String triggerName) {
        // Returns the first trigger with the given name in registration order. The enabled state
        // is not checked here or on the forced path, so a disabled trigger can still be run by
        // name.
        List list = triggers.get(eventClazz);
        if (list == null || list.isEmpty()) {
            return null;
        }

        return Algorithms.find(list, new UnaryPredicate<Trigger>() {
            @Override
            public boolean evaluate(Trigger object) {
                return object.getName()
                        .equals(triggerName);
            }
        });
    }

    private void raiseTriggerQueuedEvent(Trigger trigger) {
        // The queued event carries the service context's name and the trigger's name and is posted
        // through the same context.
        context.post(new TriggerQueuedEvent(context.getName(), trigger.getName()));
    }

    private void raiseTriggerRejectedEvent(TriggerTask task, Exception e) {
        int bf = CreatorsValueFactory.singlePassFlag;

        // Entries of the rejected task have their states marked failed, and an error event with an
        // empty action name is raised, since no single action caused the rejection.
        for (TriggerTask.Entry entry : task.getEntries()) {
            entry.state.failed();
            raiseTriggerErrorEvent(entry.trigger, "", task_not_submitted, e);

            if (bf != 0)
                break;
        }
    }

    private void raiseTriggerErrorEvent(Trigger trigger, String actionName, String error, Throwable e) {
        // Error events are posted only for triggers that allow them. The exception is sent as its
        // toString text, not as the throwable itself.
        if (trigger.getAllowErrorEvent()) {
            context.post(new TriggerErrorEvent(context.getName(), trigger.getName(), actionName, error, e.toString()));
        }
    }

    private void logServiceCreated() {
        // The level check keeps the log call from running when CONFIG messages are turned off.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, service_created);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            // The level check also skips the String.format call when INFO messages are turned off.
            logger.log(Level.INFO, String.format(service_started, context.getName()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(service_stopped, context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, service_disposed);
        }
    }

    private void logErrorProcessingEvent(Object event, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            // The event's toString is appended to the message, and the throwable is attached so
            // the stack trace is logged.
            logger.log(Level.WARNING, error_processing_event + event, e);
        }
    }

    private void logErrorStartingTriggers(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, start_triggers_failed, e);
        }
    }

    private void logErrorCreatingActions(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, create_actions_failed, e);
        }
    }

    // Table of message, label and name strings used by the service, built once when the class is
    // loaded.
    private final static String[] s = {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))
    };

    // The named constants below each pick one slot of s by index, so reordering s changes which
    // text every constant holds.
    private final static String logger_name = s[17];
    private final static String service_created = s[1];
    private final static String error_creating_action = s[2];
    private final static String no_method_in_class = s[3];
    // Prepended to a parameter name to form the name of the action setter that receives it.
    private final static String propertySetterPrefix = s[4];
    private final static String task_not_submitted = s[5];
    private final static String service_disposed = s[6];
    // Searched for in the upper-cased property name to decide whether a parameter value skips
    // expression evaluation.
    private final static String passwordPropertyMarker = s[7];
    private final static String error_processing_event = s[8];
    private final static String service_started = s[9];
    private final static String global_variable_not_defined_variable = s[10];
    private final static String failed_to_create_tasks = s[19];
    private final static String service_stopped = s[16];
    private final static String create_actions_failed = s[0];
    private final static String start_triggers_failed = s[18];

    /**
     * Extension of {@link Thread} that processes events queued in the service.
     */
    public class ProcessTask extends Thread {

        /**
         * {@code true} to cause this task to quit running, false otherwise.
         */
        private volatile boolean cancelled;

        /**
         * The format used for process task thread naming.
         */
        private final static String threadNameFormat = decodeString(toScrambledChars(""));

        /**
         * Constructs this instance, and configures its thread name.
         */
        public ProcessTask() {
            // The thread name is built from the format and the service context's name; as a daemon
            // the thread does not keep the JVM alive on its own.
            super(String.format(threadNameFormat, TriggerService.this.context.getName()));
            setDaemon(true);
        }

        /**
         * Sets the cancelled state of this instance to {@code true} and interrupts the process thread.
         */
        public void cancel() {
            // The flag is set before the interrupt: the interrupt wakes a blocked take,
            // processNextEvent swallows it, and the loop then sees the flag and ends.
            cancelled = true;
            interrupt();
        }

        /**
         * Loops until cancelled, processing queued events.
         */
        @Override
        public void run() {

            int bf = CreatorsValueFactory.singlePassFlag;

            // cancelled is volatile, so a cancel from another thread is seen here on the next
            // pass.
            while (!cancelled) {

                processNextEvent();

                if (bf != 0)
                    break;
            }
        }

        private static char[] toScrambledChars(String str) {
            char[] arr = str.toCharArray();
            if (arr.length < 2)
                arr[0] ^= 0x49;
            return arr;
        }

        private static String decodeString(char[] str) {
            // The array is changed in place: each character is XORed with one of five keys picked
            // by its index modulo 5, and the result is interned.
            char[] key = str;
            for (int i = 0, len = str.length; i < len; ++i) {
                int idxMod = i % 5;
                int k;

                switch (idxMod) {
                    case 0:
                        k = 0x7d;
                        break;

                    case 1:
                        k = 0x50;
                        break;

                    case 2:
                        k = 0x28;
                        break;

                    case 3:
                        k = 0x04;
                        break;

                    default:
                        k = 0x49;
                        break;
                }

                key[i] ^= k;
            }

            return new String(key)
                    .intern();
        }

    }

    /**
     * Queue entry that can be submitted for process.
     */
    public static class Entry {

        /**
         * The event that caused the trigger to be fired.
         */
        public final Object event;

        /**
         * The trigger to run for the event, or {@code null} when matching triggers should be looked up.
         */
        public final Trigger trigger;

        /**
         * Label strings used by toString, built once when Entry is loaded.
         */
        private final static String[] s = {
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars(""))
        };

        /**
         * Constructs an entry given the event and the trigger to run.
         *
         * @param event   the event that caused the trigger to be fired
         * @param trigger the trigger to run
         */
        public Entry(Object event, Trigger trigger) {
            // The event is required; the trigger may be null, which selects lookup by event class
            // instead of a forced run.
            Parameters.assertNotNull(event);
            this.event = event;
            this.trigger = trigger;
        }

        /**
         * Constructs an entry given the event.
         *
         * @param event the event that caused the trigger to be fired
         */
        public Entry(Object event) {
            // Entries made here have no trigger, so the process thread matches them by event
            // class.
            this(event, null);
        }

        public boolean forcedRun() {
            // A non-null trigger means the named trigger runs directly, without the enabled and
            // expression checks.
            return trigger != null;
        }

        /**
         * The string representation of this instance
         *
         * @return the string representation of this instance
         */
        @Override
        public String toString() {
            // Renders the event and the trigger between the label strings, closed with a brace.
            return s[1] + event + s[0] + trigger + '}';
        }

        private static char[] toScrambledChars(String str) {
            char[] arr = str.toCharArray();
            if (arr.length < 2)
                arr[0] ^= 0x77;
            return arr;
        }

        private static String decodeString(char[] str) {
            // Works like the outer class's version with its own five keys: characters are XORed in
            // place by index modulo 5 and the result is interned.
            char[] key = str;
            for (int i = 0, len = str.length; i < len; ++i) {
                int idxMod = i % 5;
                int k;

                switch (idxMod) {
                    case 0:
                        k = 0x2d;
                        break;

                    case 1:
                        k = 0x7c;
                        break;

                    case 2:
                        k = 0x42;
                        break;

                    case 3:
                        k = 0x5e;
                        break;

                    default:
                        k = 0x77;
                        break;
                }

                key[i] ^= k;
            }

            return new String(key)
                    .intern();
        }

    }

    private static char[] toScrambledChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2)
            arr[0] ^= 0x25;
        return arr;
    }

    private static String decodeString(char[] str) {
        // Each character is XORed in place with one of five keys picked by its index modulo 5, and
        // the interned result is returned.
        char[] key = str;
        for (int i = 0, len = str.length; i < len; ++i) {
            int idxMod = i % 5;
            int k;

            switch (idxMod) {
                case 0:
                    k = 0x64;
                    break;

                case 1:
                    k = 0x50;
                    break;

                case 2:
                    k = 0x54;
                    break;

                case 3:
                    k = 0x20;
                    break;

                default:
                    k = 0x25;
                    break;
            }

            key[i] ^= k;
        }

        return new String(key)
                .intern();
    }

}
