/*
 * Mirrors this node's configuration onto a manager while failover is enabled. The configuration
 * comes from a data file, or from a default. startServices opens the manager, starts the heartbeat
 * and attaches global event handlers plus per-domain listeners, and stopServices undoes all of
 * this. Each handled change event is logged and turned into a task that runs in submission order
 * on one executor thread. Tasks call back through the static package entry points to push domains
 * or web settings, or to report failures, which fire synchronization events for the domains.
 * Configuration and address-substitution requests are refused while an address-substitution task
 * is running.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AddressSubstitutionRequest;
import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.inet.mft.FailoverConfigurationRequest;
import com.elrorio.inet.mft.FailoverRequest;
import com.elrorio.inet.mft.FailoverServiceListener;
import com.elrorio.inet.mft.FlagRequest;
import com.elrorio.inet.mft.FlagRequestHandler;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JobRequestHandler;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.ManagementAccessRequest;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SearchingServiceConfigurationRequest;
import com.elrorio.inet.mft.SelfRegistrationRequest;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServiceListRequest;
import com.elrorio.inet.mft.FailoverRequestHandler;
import com.elrorio.inet.mft.StatusRequestException;
import com.elrorio.inet.mft.GetDbDriversRequest;
import com.elrorio.inet.mft.TaskRequestException;
import com.elrorio.inet.mft.ViewerConfigurationRequest;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.inet.mft.events.DBDriversChangedEvent;
import com.elrorio.inet.mft.events.DlpRuleDeletedEvent;
import com.elrorio.inet.mft.events.DlpRuleUpdatedEvent;
import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.SelfRegistrationConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.WebThemeDeletedEvent;
import com.elrorio.inet.mft.events.WebThemeUpdatedEvent;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FailoverService extends AbstractService<EventContext> implements FailoverServiceListener,
        FailoverRequestHandler, JobRequestHandler, FlagRequestHandler, DBDriversChangedEvent.Handler,
        KeystoreChangedEvent.Handler, PgpKeystoreChangedEvent.Handler,
        SearchingServiceConfigurationChangedEvent.Handler, DocumentViewerConfigurationChangedEvent.Handler,
        ManagementAccessServiceConfigurationChangedEvent.Handler, EmailServiceConfigurationChangedEvent.Handler,
        WebServiceConfigurationChangedEvent.Handler, SelfRegistrationConfigurationChangedEvent.Handler,
        DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, DomainDescriptionChangedEvent.Handler,
        ServiceAddedEvent.Handler, ServiceDeletedEvent.Handler, ServiceConfigurationChangedEvent.Handler,
        IPAccessRulesUpdatedEvent.Handler, AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler,
        AccountTemplateAddedEvent.Handler, AccountTemplateDeletedEvent.Handler, GroupUpdatedEvent.Handler,
        GroupDeletedEvent.Handler, DirectoryMonitorUpdatedEvent.Handler, DirectoryMonitorDeletedEvent.Handler,
        ReverseProxyUpdatedEvent.Handler, ReverseProxyDeletedEvent.Handler, TradingPartnerUpdatedEvent.Handler,
        TradingPartnerDeletedEvent.Handler, DropZoneUpdatedEvent.Handler, DropZoneDeletedEvent.Handler,
        DlpRuleUpdatedEvent.Handler, DlpRuleDeletedEvent.Handler, WebThemeUpdatedEvent.Handler,
        WebThemeDeletedEvent.Handler, ContactUpdatedEvent.Handler, ContactDeletedEvent.Handler {

	private static final String[] messages = new String[] {
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")), decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")), decode(toCharBuffer("")),
		decode(toCharBuffer("")), decode(toCharBuffer("")),
		decode(toCharBuffer("")),
		decode(toCharBuffer("")) };

	// Source and sink of the persisted configuration. It is written on each accepted update and
	// after a failed start.
	private final DataFile<FailoverServiceConfiguration> configFile;
	// Used when the file may not be read or the read fails. It is assigned by reference, so a
	// later setEnabled on the live configuration also changes this object.
	private final FailoverServiceConfiguration defaultConfiguration;
	// Package-visible so task classes can call it directly, as the DLP deletion and email tasks
	// do.
	final Manager manager;
	private final HeartBeat heartBeat;
	private final DomainService domainService;
	private final Logger logger;

	// Live configuration, set in actualStart and replaced by accepted updates. It is
	// package-visible for tasks, such as the domain-created task, that read the substitutor and
	// the force-start flag.
	FailoverServiceConfiguration configuration;
	// Created in actualStart and shut down in actualStop. Every event handler submits to it, so
	// handlers depend on actualStart having run.
	private ExecutorService executor;
	// The last address-substitution task. It is kept after completion so reportStatus can still
	// report its failure and isTaskRunning can check it.
	private FailoverTask task;

	public static boolean looped = false;

	public FailoverService(DataFile<FailoverServiceConfiguration> configFile,
								 FailoverServiceConfiguration defaultConfiguration, Manager manager,
								 HeartBeat heartBeat, DomainService domainService) {
        super();

        boolean wasLooped = looped;

        Parameters.assertNotNull(configFile);
        this.configFile = configFile;

        Parameters.assertNotNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(heartBeat);
        this.heartBeat = heartBeat;

        Parameters.assertNotNull(domainService);
        this.domainService = domainService;

        logger = Logger.getLogger(messages[6]);

        logCreated();

        if (wasLooped) {
            int breakRequested = AbstractEvent.breakRequested;
            breakRequested++;
            AbstractEvent.breakRequested = breakRequested;
        }
	}


    // Synchronized with handleConfigurationUpdate, so the reply never sees the configuration while
    // an update is replacing it.
    @Override
	public synchronized void respondWithConfiguration(FailoverConfigurationRequest request, EventContext context) {
		request.setConfiguration(configuration);
	}


	// Refused while an address-substitution task runs. A disabled configuration stops the
	// services. A configuration that differs from the previous one restarts them, meaning a stop
	// followed by a start. A switch of force start from off to on also starts the manager's
	// domains with the new substitutor. Example: moving from {enabled, no force start} to
	// {enabled, force start} restarts the services and then starts the domains.
	@Override
	public synchronized void handleConfigurationUpdate(FailoverRequest request, EventContext context)
		throws Request.RequestException {
		boolean wasLooped = looped;

		assertNotActive(request);

		do {
			try {
				FailoverServiceConfiguration newConfiguration = request.getConfiguration();
				FailoverServiceConfiguration previous = configuration;
				// The write happens before configuration is replaced, so a failing write leaves
				// the live configuration untouched and surfaces as a request exception.
				configFile.write(newConfiguration);
				configuration = newConfiguration;
				if (!newConfiguration.isEnabled()) {
					stopServices();
					if (!wasLooped) {
						// Leaves the do/while(false) block, skipping the restart and the domain
						// start for a disabled configuration.
						break;
					}
				}
				// actualStart sets configuration before any request handler is attached, so
				// previous is the last live configuration.
				if (!previous.equals(newConfiguration)) {
					restartServices();
				}
				// Only an off-to-on switch starts domains. Turning force start off, or leaving it
				// on, does nothing here.
				if (!previous.isForceStart() && newConfiguration.isForceStart()) {
					startDomains(configuration.getIpSubstitutor());
				}
			} catch (Exception e) {
				// Wraps failures, chiefly those from the file write, in a request exception tied
				// to this request. startServices and startDomains catch and log their own
				// failures.
				throw new Request.RequestException(request, e);
			}
		} while (false);

		if ((AbstractEvent.breakRequested != 0)) {
            looped = !wasLooped;
        }
	}

	// Stops the services, then queues a new failover task for this request, passing whether
	// failover is currently enabled. The task is remembered so assertNotActive refuses a second
	// request while this one runs, and reportStatus can report its outcome.
	@Override
	public synchronized void handleAddressSubstitution(AddressSubstitutionRequest request, EventContext context)
		throws Request.RequestException {
		assertNotActive(request);
		stopServices();
		this.task = new FailoverTask(this, request, configuration.isEnabled());
		executor.submit(task);
	}

	@Override
	public synchronized void reportStatus(FlagRequest request, EventContext context)
		throws Request.RequestException {
		// enabled reports idle: it is true when no task exists or the last task is done.
		request.enabled = !isTaskRunning();
		Throwable failure = (task != null) ? FailoverTask.getFailure(task) : null;
		if (failure == null) {
			return;
		}
		// The stored failure is rethrown only so the catch clauses can sort it by type. A stop
		// failure becomes a status request exception, a task failure becomes a task request
		// exception, and anything else becomes a plain request exception, each carrying the
		// request. A failed task keeps being reported until a new task replaces it.
		try {
			throw failure;
		} catch (TaskStopException e) {
			throw new StatusRequestException(request, e);
		} catch (TaskFailureException e) {
			throw new TaskRequestException(request, e);
		} catch (Throwable t) {
			throw new Request.RequestException(request, t);
		}
	}

	// This handler and the change handlers below log the event at FINE and queue a matching task.
	// The executor has one thread and an unbounded queue, so the manager sees changes in
	// submission order and the calling thread does not wait for the manager.
	@Override
	public synchronized void handle(DBDriversChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new DbDriversChangedTask(this, event));
	}


	@Override
	public synchronized void handle(KeystoreChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new KeystoreChangedTask(this, event));
	}


	@Override
	public synchronized void handle(PgpKeystoreChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new PgpKeystoreChangedTask(this, event));
	}


	@Override
	public synchronized void handle(SearchingServiceConfigurationChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new SearchConfigChangedTask(this, event));
	}


	@Override
	public synchronized void handle(DocumentViewerConfigurationChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new SetViewerConfigTask(this, event));
	}


	@Override
	public synchronized void handle(ManagementAccessServiceConfigurationChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new ManagementAccessConfigurationChangedTask(this, event));
	}


	@Override
	public synchronized void handle(EmailServiceConfigurationChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new EmailConfigurationChangedTask(this, event));
	}


	@Override
	public synchronized void handle(WebServiceConfigurationChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new WebServiceConfigurationChangedTask(this, event));
	}


	// Not synchronized. It only reads the executor field and submits, and ExecutorService accepts
	// concurrent submits.
	@Override
	public void handle(SelfRegistrationConfigurationChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new SelfRegistrationConfigurationChangedTask(this, event));
	}


	// Domains created during application start are skipped here, because bindAllDomains binds the
	// existing domains when the services start. A later domain gets its listeners bound before its
	// push task is queued.
	@Override
	public synchronized void handle(DomainCreatedEvent event, EventContext context) {
		logFineDetail(event);
		if (event.isApplicationStart()) {
			return;
		}
		Domain domain = event.getDomain();
		bindDomainEvents(domain);
		executor.submit(new DomainCreatedTask(this, event, domain));
	}


	// Listeners are removed immediately, so no further events of this domain are queued. Events
	// already queued still run before the deletion task.
	@Override
	public synchronized void handle(DomainDeletedEvent event, EventContext context) {
		logFineDetail(event);
		Domain domain = event.getDomain();
		unbindDomainEvents(domain);
		executor.submit(new DomainDeleteTask(this, event, domain));
	}


	@Override
	public synchronized void handle(DomainDescriptionChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new DomainDescriptionChangeTask(this, event));
	}


	@Override
	public synchronized void handle(ServiceAddedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new ServiceAddedTask(this, event));
	}


	@Override
	public synchronized void handle(ServiceDeletedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new DeleteServiceTask(this, event));
	}


	@Override
	public synchronized void handle(ServiceConfigurationChangedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new ServiceConfigurationChangedTask(this, event));
	}


	// Events registered through Domain.bind reach single-argument handlers like this one, without
	// a context.
	@Override
	public synchronized void handle(IPAccessRulesUpdatedEvent event) {
		logFineDetail(event);
		executor.submit(new IPAccessRulesUpdatedTask(this, event));
	}


	@Override
	public synchronized void handle(AccountUpdatedEvent event) {
		logFineDetail(event);
		executor.submit(new AccountUpdatedTask(this, event));
	}


	@Override
	public synchronized void handle(AccountDeletedEvent event) {
		logFineDetail(event);
		executor.submit(new AccountDeletedTask(this, event));
	}


	@Override
	public synchronized void handle(AccountTemplateAddedEvent event) {
		logFineDetail(event);
		executor.submit(new AccountTemplateAddedTask(this, event));
	}


	@Override
	public synchronized void handle(AccountTemplateDeletedEvent event) {
		logFineDetail(event);
		executor.submit(new AccountTemplateDeletedTask(this, event));
	}


	@Override
	public synchronized void handle(GroupUpdatedEvent event) {
		logFineDetail(event);
		executor.submit(new GroupUpdateTask(this, event));
	}


	@Override
	public synchronized void handle(GroupDeletedEvent event) {
		logFineDetail(event);
		executor.submit(new GroupDeletedTask(this, event));
	}


	@Override
	public synchronized void handle(DirectoryMonitorUpdatedEvent event) {
		logFineDetail(event);
		executor.submit(new DirectoryMonitorUpdatedTask(this, event));
	}


	@Override
	public synchronized void handle(DirectoryMonitorDeletedEvent event) {
		logFineDetail(event);
		executor.submit(new DirectoryMonitorDeletedTask(this, event));
	}


	@Override
	public synchronized void handle(ReverseProxyUpdatedEvent event) {
		logFineDetail(event);
		executor.submit(new ReverseProxyUpdatedTask(this, event));
	}


	@Override
	public synchronized void handle(ReverseProxyDeletedEvent event) {
		logFineDetail(event);
		executor.submit(new ReverseProxyDeletedTask(this, event));
	}

	@Override
	public synchronized void handle(TradingPartnerUpdatedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new TradingPartnerUpdatedTask(this, event, context));
	}

	@Override
	public synchronized void handle(TradingPartnerDeletedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new PartnerDeletionTask(this, event, context));
	}

	// Like the other domain-context handlers below, this one is not synchronized. It reads only
	// the executor field and submits.
	@Override
	public void handle(DropZoneUpdatedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new DropZoneStoreTask(this, event, context));
	}

	@Override
	public void handle(DropZoneDeletedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new DropZoneDeleteTask(this, event, context));
	}

	@Override
	public void handle(DlpRuleUpdatedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new DlpRuleStoreTask(this, event, context));
	}

	// The context is handed to the task, which uses context.getName() as the domain name for the
	// manager call.
	@Override
	public void handle(DlpRuleDeletedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new DlpRuleDeletedTask(this, event, context));
	}

	@Override
	public void handle(WebThemeUpdatedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new WebThemeUpdatedTask(this, event, context));
	}

	@Override
	public void handle(WebThemeDeletedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new WebThemeDeletedTask(this, event, context));
	}

	@Override
	public void handle(ContactUpdatedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new ContactUpdateTask(this, event, context));
	}

	@Override
	public void handle(ContactDeletedEvent event, EventContext context) {
		logFineDetail(event);
		executor.submit(new ContactDeletionTask(this, event, context));
	}

	// The order matters. The configuration must be loaded before startServices reads it, and the
	// executor must exist before any handler can submit. Request handlers are attached even when
	// failover is disabled, so the configuration can still be read and changed.
	@Override
	protected void actualStart() throws Exception {
		loadConfiguration();
		createExecutor();
		logStart();
		attachRequestHandlers();
		if (configuration.isEnabled()) {
			startServices();
		}
	}

	// Request handlers are detached first, so no new requests arrive while the services stop. The
	// shutdown call lets already-queued tasks finish but accepts no new ones.
	@Override
	protected void actualStop() {
		detachRequestHandlers();
		stopServices();
		executor.shutdown();
		logStop();
	}


	@Override
	protected void actualDispose() {
		logDispose();
	}

	// Falls back to the default when reading is not allowed or throws IOException. Other
	// exceptions propagate out of actualStart.
	private void loadConfiguration() {
		if (!configFile.readAllowed()) {
			logDefaultConfigLoad();
			configuration = defaultConfiguration;
			return;
		}
		try {
			configuration = configFile.read();
		} catch (IOException e) {
			logReadError(e);
			configuration = defaultConfiguration;
		}
	}

	// Failures are logged and not thrown. The only caller is the start-failure path in
	// startServices.
	private void saveConfiguration() {
		try {
			configFile.write(configuration);
		} catch (Exception e) {
			logWriteError(e);
		}
	}

	private void createExecutor() {
		// One worker thread, so queued tasks run one at a time in submission order.
		executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(messages[3]));
	}

	private void attachRequestHandlers() {
		context.attach(this, FailoverConfigurationRequest.class);
		context.attach(this, FailoverRequest.class);
		context.attach(this, AddressSubstitutionRequest.class);
		context.attach(this, FlagRequest.class);
	}

	private void detachRequestHandlers() {
		context.detach(this, FailoverConfigurationRequest.class);
		context.detach(this, FailoverRequest.class);
		context.detach(this, AddressSubstitutionRequest.class);
		context.detach(this, FlagRequest.class);
	}

	// Throws with the request attached while an address-substitution task is still running.
	private void assertNotActive(Request request) throws Request.RequestException {
		if (isTaskRunning()) {
			throw new Request.RequestException(request, messages[10]);
		}
	}

	// Applies the manager settings, opens the manager, starts the heartbeat and logs the endpoint
	// before attaching event handlers, so events are taken only after the manager is open. On any
	// failure it rolls back with stopServices, switches failover off in the live configuration and
	// persists that. On the next start, actualStart then skips startServices.
	final void startServices() {
		try {
			manager.setConfiguration(configuration.getManagerConfiguration());
			manager.open();
			heartBeat.start(manager);
			logManagerEndpoint();
			attachEventHandlers();
		} catch (Exception e) {
			logStartError(e);
			stopServices();
			configuration.setEnabled(false);
			saveConfiguration();
		}
	}

	// Serves both normal stop and rollback, so it runs even when a start only got part way.
	// Handlers are detached before the manager closes, so events arriving afterwards queue no new
	// tasks.
	private void stopServices() {
		detachEventHandlers();
		if (manager != null) {
			manager.close();
		}
		if (heartBeat != null) {
			heartBeat.stop();
		}
		logStopped();
	}

	// If the start fails, startServices disables and saves the configuration itself instead of
	// throwing.
	private void restartServices() throws Exception {
		stopServices();
		startServices();
	}

	// Pushes the web configuration with the given substitutor and both listeners allowed, then
	// starts the domains the manager reports, one at a time by name. A failure is logged and stops
	// the loop, so domains after a failing one are not started.
	private void startDomains(IPSubstitutor substitutor) {
        boolean wasLooped = looped;

		try {
			pushWebConfiguration(substitutor, true);
			DomainDescriptor[] domains = manager.getDomains();
			for (DomainDescriptor descriptor : domains) {
				manager.startDomain(descriptor.getName());
                if (wasLooped) {
                    break;
                }
            }
		} catch (Exception e) {
			logDomainError(e);
		}
	}

	// Global events are attached on the service's context, then each known domain gets its own
	// listeners. detachEventHandlers undoes this in reverse order, domains first.
	private void attachEventHandlers() {
		context.attach(this, DBDriversChangedEvent.class);
		context.attach(this, KeystoreChangedEvent.class);
		context.attach(this, PgpKeystoreChangedEvent.class);
		context.attach(this, SearchingServiceConfigurationChangedEvent.class);
		context.attach(this, DocumentViewerConfigurationChangedEvent.class);
		context.attach(this, ManagementAccessServiceConfigurationChangedEvent.class);
		context.attach(this, EmailServiceConfigurationChangedEvent.class);
		context.attach(this, WebServiceConfigurationChangedEvent.class);
		context.attach(this, SelfRegistrationConfigurationChangedEvent.class);
		context.attach(this, DomainCreatedEvent.class);
		context.attach(this, DomainDeletedEvent.class);
		context.attach(this, DomainDescriptionChangedEvent.class);
		context.attach(this, ServiceAddedEvent.class);
		context.attach(this, ServiceDeletedEvent.class);
		context.attach(this, ServiceConfigurationChangedEvent.class);
		bindAllDomains();
	}

	private void detachEventHandlers() {
		unbindAllDomains();
		context.detach(this, DBDriversChangedEvent.class);
		context.detach(this, KeystoreChangedEvent.class);
		context.detach(this, PgpKeystoreChangedEvent.class);
		context.detach(this, SearchingServiceConfigurationChangedEvent.class);
		context.detach(this, DocumentViewerConfigurationChangedEvent.class);
		context.detach(this, ManagementAccessServiceConfigurationChangedEvent.class);
		context.detach(this, EmailServiceConfigurationChangedEvent.class);
		context.detach(this, WebServiceConfigurationChangedEvent.class);
		context.detach(this, SelfRegistrationConfigurationChangedEvent.class);
		context.detach(this, DomainCreatedEvent.class);
		context.detach(this, DomainDeletedEvent.class);
		context.detach(this, DomainDescriptionChangedEvent.class);
		context.detach(this, ServiceAddedEvent.class);
		context.detach(this, ServiceDeletedEvent.class);
		context.detach(this, ServiceConfigurationChangedEvent.class);
	}

	// Two registration styles are used. Events bound on the domain reach the single-argument
	// handlers, and events attached on the domain reach the two-argument handlers together with
	// that context. unbindDomainEvents must name the same events to remove them all.
	private void bindDomainEvents(Domain domain) {
		domain.bind(IPAccessRulesUpdatedEvent.class, this);
		domain.bind(AccountUpdatedEvent.class, this);
		domain.bind(AccountDeletedEvent.class, this);
		domain.bind(AccountTemplateAddedEvent.class, this);
		domain.bind(AccountTemplateDeletedEvent.class, this);
		domain.bind(GroupUpdatedEvent.class, this);
		domain.bind(GroupDeletedEvent.class, this);
		domain.bind(DirectoryMonitorUpdatedEvent.class, this);
		domain.bind(DirectoryMonitorDeletedEvent.class, this);
		domain.bind(ReverseProxyUpdatedEvent.class, this);
		domain.bind(ReverseProxyDeletedEvent.class, this);
		domain.attach(this, TradingPartnerUpdatedEvent.class);
		domain.attach(this, TradingPartnerDeletedEvent.class);
		domain.attach(this, DropZoneUpdatedEvent.class);
		domain.attach(this, DropZoneDeletedEvent.class);
		domain.attach(this, DlpRuleUpdatedEvent.class);
		domain.attach(this, DlpRuleDeletedEvent.class);
		domain.attach(this, WebThemeUpdatedEvent.class);
		domain.attach(this, WebThemeDeletedEvent.class);
		domain.attach(this, ContactUpdatedEvent.class);
		domain.attach(this, ContactDeletedEvent.class);
	}

	private void unbindDomainEvents(Domain domain) {
		domain.unbind(IPAccessRulesUpdatedEvent.class, this);
		domain.unbind(AccountUpdatedEvent.class, this);
		domain.unbind(AccountDeletedEvent.class, this);
		domain.unbind(AccountTemplateAddedEvent.class, this);
		domain.unbind(AccountTemplateDeletedEvent.class, this);
		domain.unbind(GroupUpdatedEvent.class, this);
		domain.unbind(GroupDeletedEvent.class, this);
		domain.unbind(DirectoryMonitorUpdatedEvent.class, this);
		domain.unbind(DirectoryMonitorDeletedEvent.class, this);
		domain.unbind(ReverseProxyUpdatedEvent.class, this);
		domain.unbind(ReverseProxyDeletedEvent.class, this);
		domain.detach(this, TradingPartnerUpdatedEvent.class);
		domain.detach(this, TradingPartnerDeletedEvent.class);
		domain.detach(this, DropZoneUpdatedEvent.class);
		domain.detach(this, DropZoneDeletedEvent.class);
		domain.detach(this, DlpRuleUpdatedEvent.class);
		domain.detach(this, DlpRuleDeletedEvent.class);
		domain.detach(this, WebThemeUpdatedEvent.class);
		domain.detach(this, WebThemeDeletedEvent.class);
		domain.detach(this, ContactUpdatedEvent.class);
		domain.detach(this, ContactDeletedEvent.class);
	}

	private void bindAllDomains() {
        boolean wasLooped = looped;

		for (Domain domain : domainService.getDomains()) {
			bindDomainEvents(domain);
            if (wasLooped) {
                break;
            }
        }
	}

	private void unbindAllDomains() {
        boolean wasLooped = looped;
		for (Domain domain : domainService.getDomains()) {
			unbindDomainEvents(domain);
            if (wasLooped) {
                break;
            }
        }
	}

	// Each push method below posts a request on the service's context to fetch the local settings,
	// then hands the result to the manager. They are package-visible for the task classes and let
	// exceptions propagate, so the calling task can report a failover.
	final void pushDbDrivers() throws Exception {
		GetDbDriversRequest request = context.post(new GetDbDriversRequest());
		String[] drivers = request.getValues();
		manager.setDbDrivers(drivers);
	}

	final void pushKeys() throws Exception {
		KeystoreRequest request = context.post(new KeystoreRequest());
		Keys keys = request.buildKeys();
		manager.setKeys(keys);
	}

	final void pushSearchingConfiguration() throws Exception {
		SearchingServiceConfigurationRequest request = context.post(new SearchingServiceConfigurationRequest());
		SearchingServiceConfiguration configuration = request.getSearchingServiceConfiguration();
		manager.setSearchingServiceConfiguration(configuration);
	}

	final void pushDocumentViewerConfiguration() throws Exception {
		ViewerConfigurationRequest request = context.post(new ViewerConfigurationRequest());
		DocumentViewerConfiguration configuration = request.getConfiguration();
		manager.setDocumentViewerConfiguration(configuration);
	}

	final void pushManagementAccessConfiguration() throws Exception {
		ManagementAccessRequest request = context.post(new ManagementAccessRequest());
		ManagementAccessServiceConfiguration configuration = request.getManagementAccessConfiguration();
		manager.setManagementAccessServiceConfiguration(configuration);
	}

	// Combines the email configuration and its properties into one descriptor for the manager.
	final void pushEmailConfiguration() throws Exception {
		GetEmailConfigurationRequest request = context.post(new GetEmailConfigurationRequest());
		manager.setEmailServiceConfiguration(
			new EmailServiceDescriptor(request.getEmailConfiguration(), request.getProperties()));
	}

	// Works on a copy of the fetched web configuration. substituteWebConfiguration copies it again
	// and rewrites the HTTP and HTTPS addresses through the substitutor. The properties and data
	// are passed through unchanged.
	private void pushWebConfiguration(IPSubstitutor substitutor, boolean enabled) throws Exception {
		WebConfigurationRequest request = context.post(new WebConfigurationRequest());
		WebConfiguration configuration = substituteWebConfiguration(
			new WebConfiguration(request.getWebConfiguration()), substitutor, enabled);
		manager.setWebServiceConfiguration(
			new WebServiceDescriptor(configuration, request.getProperties(), request.getData()));
	}

	final void pushRegistrationConfiguration() throws Exception {
		SelfRegistrationRequest request = context.post(new SelfRegistrationRequest());
		SelfRegistrationServiceDescriptor descriptor = request.getDescriptor();
		manager.setRegistrationServiceConfiguration(descriptor);
	}

	// Replaces what the manager holds. The manager's current domains are deleted first, then the
	// local domains are fetched and pushed one by one. A failure stops the loop and propagates.
	final void pushDomains(IPSubstitutor substitutor, boolean enabled) throws Exception {
        boolean wasLooped = looped;
		deleteDomains();
		DomainCollectionRequest domainRequest = context.post(new DomainCollectionRequest());
		for (Domain domain : domainRequest.getDomains()) {
			pushDomain(domain, substitutor, enabled);
            if (wasLooped) {
                break;
            }
        }
	}

	// The descriptor, with substituted services and configurations, is stored first. Then the
	// non-transport services are started and groups and accounts are stored, groups first. The
	// domain itself is started last, and only when enabled. Example: an FTP service with host h is
	// stored with host substitutor.substitute(h).
	private void pushDomain(Domain domain, IPSubstitutor substitutor, boolean enabled) throws Exception {
		String name = domain.getName();
		DomainDescriptor descriptor = new DomainDescriptor(name, domain.getDescription());
		ServiceListRequest serviceRequest = context.post(new ServiceListRequest(name));
		ServiceDescriptor[] descriptors = substituteServices(serviceRequest.getServices(), substitutor);
		descriptor.setServiceDescriptors(descriptors);
		descriptor.setConfigurations(serviceRequest.getConfigurations());
		manager.storeDomain(descriptor);
		startDomainServices(name, descriptors);
		storeGroups(domain);
		storeAccounts(domain);
		if (enabled) {
			manager.startDomain(name);
		}
	}

	// Transport services are stored with the domain but not started here. Every other descriptor
	// is started under the domain's name.
	private void startDomainServices(String name, ServiceDescriptor[] descriptors) throws Exception {
        boolean wasLooped = looped;

		for (ServiceDescriptor descriptor : descriptors) {
			if (!(descriptor instanceof TransportServiceDescriptor)) {
				manager.startService(name, descriptor);
			}
            if (wasLooped) {
                break;
            }
        }
	}

	// Fetches the domain's groups by dispatching a groups event, then stores them on the manager
	// under the domain's name.
	private void storeGroups(Domain domain) throws Manager.ManagerException {
        boolean wasLooped = looped;

		GroupsEvent event = new GroupsEvent(domain);
		for (Group group : event.dispatch().getGroups()) {
			manager.storeGroup(domain.getName(), group);
            if (wasLooped) {
                break;
            }
        }
	}

	// Fetches the domain's accounts by firing an account array event, then stores them on the
	// manager under the domain's name.
	private void storeAccounts(Domain domain) throws Manager.ManagerException {
        boolean wasLooped = looped;

		AccountArrayEvent event = new AccountArrayEvent(domain);
		for (Account acct : event.fire().accounts) {
			manager.storeAccount(domain.getName(), acct);
            if (wasLooped) {
                break;
            }
        }
	}

	// Deletes, by name, the domains that the manager currently reports.
	private void deleteDomains() throws Exception {
        boolean wasLooped = looped;

		DomainDescriptor[] domains = manager.getDomains();
		for (DomainDescriptor descriptor : domains) {
			manager.deleteDomain(descriptor.getName());
            if (wasLooped) {
                break;
            }
        }
	}

	// Maps descriptors through substituteService and keeps their order. Descriptors of other types
	// come back as the same objects.
	private ServiceDescriptor[] substituteServices(ServiceDescriptor[] descriptors, IPSubstitutor substitutor) {
        boolean wasLooped = looped;
		List list = new LinkedList();
		for (ServiceDescriptor descriptor : descriptors) {
			list.add(substituteService(descriptor, substitutor));
            if (wasLooped) {
                break;
            }
        }
		return (ServiceDescriptor[]) list.toArray(new ServiceDescriptor[list.size()]);
	}

	// Only FTP, SFTP and AFTP descriptors are rewritten. Each is rebuilt through its copy
	// constructor, and only the rebuilt descriptor gets the substituted host. Any other descriptor
	// is returned as-is.
	private ServiceDescriptor substituteService(ServiceDescriptor descriptor, IPSubstitutor substitutor) {
		if (descriptor instanceof FtpServiceDescriptor) {
			FtpServiceDescriptor ftp = new FtpServiceDescriptor((FtpServiceDescriptor) descriptor);
			ftp.setHost(substitutor.substitute(ftp.getHost()));
			return ftp;
		}
		if (descriptor instanceof SftpServiceDescriptor) {
			SftpServiceDescriptor sftp = new SftpServiceDescriptor((SftpServiceDescriptor) descriptor);
			sftp.setHost(substitutor.substitute(sftp.getHost()));
			return sftp;
		}
		if (descriptor instanceof AftpServiceDescriptor) {
			AftpServiceDescriptor aftp = new AftpServiceDescriptor((AftpServiceDescriptor) descriptor);
			TransportAddress address = aftp.getAddress();
			String host = substitutor.substitute(address.getHost());
			// The address is replaced rather than changed: it gets the substituted host and keeps
			// the original port.
			aftp.setAddress(new TransportAddress(host, address.getPort()));
			return aftp;
		}
		return descriptor;
	}

	// Addresses always go through the substitutor, and the flags are ANDed with enabled. Example:
	// stored HTTP on and HTTPS off with enabled=true gives HTTP on and HTTPS off; with
	// enabled=false both are off.
	private WebConfiguration substituteWebConfiguration(WebConfiguration configuration, IPSubstitutor substitutor,
														boolean enabled) {
		WebConfiguration substituted = new WebConfiguration(configuration);
		substituted.setHttpAddress(substitutor.substitute(configuration.getHttpAddress()));
		substituted.setHttpEnabled(configuration.getHttpEnabled() && enabled);
		substituted.setHttpsAddress(substitutor.substitute(configuration.getHttpsAddress()));
		substituted.setHttpsEnabled(configuration.getHttpsEnabled() && enabled);
		return substituted;
	}

	// Failover error path that tasks reach through reportFailover. It logs the exception, then
	// fires synchronization events.
	private void handleFailover(Exception e) {
		logFailoverError(e);
		fireFailoverSynchronization();
	}

	// Posts a collection request for the local domains and fires a synchronization event with the
	// false flag for them, one domain at a time. A failure ends the loop and is logged instead of
	// being thrown.
	private void fireFailoverSynchronization() {
        boolean wasLooped = looped;

		try {
			DomainCollectionRequest domainRequest = context.post(new DomainCollectionRequest());
			for (Domain domain : domainRequest.getDomains()) {
				new FailoverSynchronizationEvent(domain, false, messages[15]).fire();
                if (wasLooped) {
                    break;
                }
            }
		} catch (Exception e) {
			logSynchronizationError(e);
		}
	}

	// True while a task exists and is not done. A finished task is kept for failure reporting but
	// does not count as running.
	private boolean isTaskRunning() {
		return (task != null) && !FailoverTask.isDone(task);
	}

	// The log helpers below check the level first, so the message formatting is skipped when that
	// level is off.
	private void logCreated() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, messages[17]);
		}
	}

	private void logStart() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[0]);
		}
	}

	private void logStop() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[18]);
		}
	}

	private void logDispose() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[20]);
		}
	}

	private void logDefaultConfigLoad() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, messages[5]);
		}
	}

	private void logReadError(Throwable throwable) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[14], throwable);
		}
	}

	private void logWriteError(Throwable throwable) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[4], throwable);
		}
	}

	private void logManagerEndpoint() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, String.format(messages[1], configuration.getManagerConfiguration().getHost(),
				Integer.toString(configuration.getManagerConfiguration().getPort())));
		}
	}

	private void logStartError(Throwable throwable) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[12], throwable);
		}
	}

	private void logStopped() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[7]);
		}
	}

	private void logManagerConfiguration(ManagerConfiguration configuration) {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, String.format(messages[2], configuration.getHost(),
				Integer.toString(configuration.getPort())));
		}
	}

	// Package-visible so task classes can log readiness.
	final void logReady() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[9]);
		}
	}

	private void logDomainError(Throwable throwable) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[11], throwable);
		}
	}

	private void logSynchronizationError(Throwable throwable) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[8], throwable);
		}
	}

	// Package-visible for task classes. It also logs the first step of handleFailover.
	final void logFailoverError(Throwable throwable) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[16], throwable);
		}
	}

	private void logFineDetail(Object detail) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(messages[13], detail));
		}
	}

	private void logFineTrace(Object trace) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(messages[19], trace));
		}
	}

	// Package-level entry points used by the task classes.

	static void traceEvent(FailoverService handler, Object trace) {
		handler.logFineTrace(trace);
	}

	// Tasks catch their own exceptions and route them here. Otherwise the exceptions would stay
	// inside the Future that submit returns, which the handlers discard.
	static void reportFailover(FailoverService handler, Exception e) {
		handler.handleFailover(e);
	}

	static void logEvent(FailoverService handler, Object detail) {
		handler.logFineDetail(detail);
	}

	static void updateWebConfiguration(FailoverService handler, IPSubstitutor substitutor, boolean enabled)
		throws Exception {
		handler.pushWebConfiguration(substitutor, enabled);
	}

	// Pushes one domain. The domain-created task passes the force-start flag as enabled.
	static void updateDomain(FailoverService handler, Domain domain, IPSubstitutor substitutor,
							 boolean enabled) throws Exception {
		handler.pushDomain(domain, substitutor, enabled);
	}

	static ServiceDescriptor substitute(FailoverService handler, ServiceDescriptor descriptor,
										IPSubstitutor substitutor) {
		return handler.substituteService(descriptor, substitutor);
	}

	static void logConfiguration(FailoverService handler, ManagerConfiguration configuration) {
		handler.logManagerConfiguration(configuration);
	}


	private static char[] toCharBuffer(String text) {
		char[] textChars = text.toCharArray();
		if (textChars.length < 2) {
			textChars[0] ^= 0x1a;
		}
		return textChars;
	}

	// Restores an obfuscated string constant with a repeating five-value XOR key.
	private static String decode(char[] ca) {
		final int length = ca.length;
		for (int i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] ^= 'm';
					break;
				case 1:
					ca[i] ^= 8;
					break;
				case 2:
					ca[i] ^= '\\';
					break;
				case 3:
					ca[i] ^= 29;
					break;
				default:
					ca[i] ^= 26;
					break;
			}
		}
		return new String(ca).intern();
	}
}
