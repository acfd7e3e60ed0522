/*
 * Indexes uploaded, renamed and deleted files per domain and answers search, term-listing and
 * visibility queries against a SearchIndex. actualStart loads the stored configuration, builds a
 * thread pool and attaches request handlers to the service context. Each DomainCreatedEvent then
 * binds the account, group and file event handlers to that domain's own context. File, account and
 * group events are turned into task objects that run on the shared executor through submit. A
 * SearchingConfigurationRequest persists the new configuration, then rebuilds the executor and the
 * periodic indexing task from it.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.ClassRequest;
import com.elrorio.inet.mft.ListEntriesRequest;
import com.elrorio.inet.mft.PathAccountRequest;
import com.elrorio.inet.mft.EmptyRequest;
import com.elrorio.inet.mft.SearchingConfigurationRequest;
import com.elrorio.inet.mft.FolderQueryRequest;
import com.elrorio.inet.mft.SearchingServiceConfigurationRequest;
import com.elrorio.inet.mft.RequestHandlerMarker;
import com.elrorio.inet.mft.PathRequestHandler;
import com.elrorio.inet.mft.EmptyRequestHandler;
import com.elrorio.inet.mft.SearchingConfigurationRequestHandler;
import com.elrorio.inet.mft.FileEventHandler;
import com.elrorio.inet.mft.SearchingServiceConfigurationRequestHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as a single handler object for several request and event types; which ones it receives
 * depends on what actualStart, attachHandlers and the domain bindings have registered.
 */
public class SearchingService extends AbstractService<EventContext> implements SearchingServiceConfigurationRequestHandler, SearchingConfigurationRequestHandler, EmptyRequestHandler, FileEventHandler, PathRequestHandler, RequestHandlerMarker, DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler, GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler, FileUploadEvent.Handler, FileDeleteEvent.Handler, FileRenameEvent.Handler, DirectoryDeleteEvent.Handler {

    /**
     * Holds the persisted configuration; loadConfiguration reads it at start and saveConfiguration
     * writes it on each SearchingConfigurationRequest.
     */
    private final DataFile<SearchingServiceConfiguration> configStore;
    /**
     * Used whenever the store may not be read or reading it fails, so configuration is set once
     * actualStart has run.
     */
    private final SearchingServiceConfiguration defaultConfiguration;
    /**
     * Package-visible so the task classes given this service can reach the index and the logger.
     */
    final SearchIndex index;
    final Logger log;
    /**
     * Replaced by createExecutor at start and on each configuration change, so readers go through
     * synchronized methods.
     */
    private ThreadPoolExecutor executor;

    /**
     * Stays null until actualStart runs loadConfiguration; the event handlers dereference it
     * without a null check.
     */
    private SearchingServiceConfiguration configuration;
    /**
     * The current periodic indexing task, or null when none is scheduled or the configured period
     * is null.
     */
    private TimerTask indexingTask;
    /**
     * Set only after the startup request succeeds; actualStop uses it to decide whether to detach
     * the full handler set or only the configuration handlers.
     */
    private boolean running;

    /**
     * When true, the group loops in the query and visibility methods stop after the first group,
     * so for groups [a, b] only group a is consulted.
     */
    public static boolean singleMatch;

    // XOR-obfuscated string table
    private static final String[] encodedStrings = {

        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars(""))

    };

    /**
     * Each constructor argument is checked with Assert.notNull before it is stored, and the logger
     * is created before logInitialized uses it.
     */
    public SearchingService(DataFile<SearchingServiceConfiguration> configStore, SearchingServiceConfiguration defaultConfiguration, SearchIndex index) {
        Assert.notNull(configStore);
        this.configStore = configStore;

        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        Assert.notNull(index);
        this.index = index;
        log = Logger.getLogger(encodedStrings[21]);
        logInitialized();
    }

    /**
     * Returns the live configuration object; it is null if the service has not started.
     */
    public synchronized void handle(SearchingServiceConfigurationRequest request, EventContext context) throws Request.RequestException {
        request.setSearchingServiceConfiguration(configuration);
    }

    /**
     * Saving comes first, so if the write throws, the old configuration, executor and indexing
     * schedule stay in place and the caller gets a RequestException.
     */
    public synchronized void handle(SearchingConfigurationRequest request, EventContext context) throws Request.RequestException {
        SearchingServiceConfiguration configuration = request.getConfiguration();
        logConfiguration(configuration);
        try {
            saveConfiguration(configuration);
            this.configuration = configuration;
            // The executor is rebuilt so a changed maximum thread count takes effect for later
            // submits.
            createExecutor();
            // Indexing is rescheduled only while running; before a successful start,
            // scheduleIndexing runs from actualStart instead.
            if (running) {
                scheduleIndexing();
            }
            // Listeners are told only after the new configuration is both stored and active.
            this.context.post(new SearchingServiceConfigurationChangedEvent(this.configuration));
        } catch (Exception ex) {
            throw new Request.RequestException(request, ex);
        }
    }

    /**
     * Queues a ReindexAllTask and returns at once; the reindex runs later on the executor.
     */
    public void handle(EmptyRequest request, EventContext context) throws Request.RequestException {
        logReindexRequest();
        submit(new ReindexAllTask(this));
    }

    /**
     * Gathers matches for the requesting folder and filter, then adds the matches stored under
     * each of the request's groups. For example, with groups [g1, g2] and singleMatch false, the
     * result is the FileReference hits plus the PathQuery hits for g1 and for g2.
     */
    public void handle(FolderQueryRequest request, EventContext context) throws Request.RequestException {
        boolean singleMatchOnly = singleMatch;
        logSearchRequest(request);
        try {
            FileReference fileReference = new FileReference(request.getFolder(), request.getFilter());
            // The collection returned by index.search is extended in place with addAll below, so
            // the search must return a modifiable collection.
            Collection collection = index.search(fileReference, request.getQuery());
            for (Group group : request.getGroups()) {
                PathQuery pathQuery = new PathQuery(request.getFolder(), group.getName());
                collection.addAll(index.search(pathQuery, request.getQuery()));
                if (singleMatchOnly) {
                    break;
                }
            }
            request.setNames(collection);
        } catch (Throwable ex) {
            throw new Request.RequestException(request, ex);
        }
    }

    /**
     * Looks up the terms stored for the account's login under the request path, restricted to the
     * request folder.
     */
    public void handle(PathAccountRequest request, EventContext context) throws Request.RequestException {
        try {
            FileReference fileReference = new FileReference(request.getPath(), request.getAccount().getLogin());
            request.setNames(index.getTerms(fileReference, request.getFolder()));
        } catch (Throwable ex) {
            throw new Request.RequestException(request, ex);
        }
    }

    /**
     * Returns only the keys of the count map as names; the counts themselves are dropped.
     */
    public void handle(ListEntriesRequest request, EventContext context) throws Request.RequestException {
        try {
            FileReference fileReference = new FileReference(request.getPath(), request.getAccount().getLogin());
            request.setNames(index.getCounts(fileReference).keySet().toArray(new String[0]));
        } catch (SearchException ex) {
            throw new Request.RequestException(request, ex);
        }
    }

    /**
     * Binds the eight per-domain event handlers on the new domain's context; DomainDeletedEvent
     * unbinds the same eight.
     */
    public synchronized void handle(DomainCreatedEvent event, EventContext context) {
        EventContext domain = event.getDomain();
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.bind(GroupUpdatedEvent.class, this);
        domain.bind(GroupDeletedEvent.class, this);
        domain.bind(FileUploadEvent.class, this);
        domain.bind(FileDeleteEvent.class, this);
        domain.bind(FileRenameEvent.class, this);
        domain.bind(DirectoryDeleteEvent.class, this);
    }

    /**
     * Unbinds the domain handlers first, so no new file or account events for the domain queue
     * work behind the removal task.
     */
    public synchronized void handle(DomainDeletedEvent event, EventContext context) {
        boolean singleMatchOnly = singleMatch;
        EventContext domain = event.getDomain();
        domain.unbind(AccountUpdatedEvent.class, this);
        domain.unbind(AccountDeletedEvent.class, this);
        domain.unbind(GroupUpdatedEvent.class, this);
        domain.unbind(GroupDeletedEvent.class, this);
        domain.unbind(FileUploadEvent.class, this);
        domain.unbind(FileDeleteEvent.class, this);
        domain.unbind(FileRenameEvent.class, this);
        domain.unbind(DirectoryDeleteEvent.class, this);
        logDomain(domain.getName());
        // Drops every index entry for the whole domain, keyed by a NameQuery on the domain name.
        submit(new RemoveIndexTask(this, new NameQuery(domain.getName())));
        if (singleMatchOnly) {
            ++AbstractEvent.breakRequested;
        }
    }


    /**
     * Reindexes an account only when the configuration enables it and the event reports changed
     * account paths.
     */
    public void handle(AccountUpdatedEvent event) {
        if (!configuration.isUpdateAccountIndexUponUpdating()) {
            return;
        }
        if (event.accountsPathsChanged()) {
            logAccountUpdate(event.getDomainName(), event.getLogin());
            try {
                AccountIndexProcedure procedure = new AccountIndexProcedure(this, event.getDomainName(), new DefaultVirtualFileSystemFactory(event.getContext()));
                Account account = event.getAccount();
                submit(new AccountIndexTask(this, procedure, account));
            } catch (Throwable ex) {
                logAccountFailure(ex, event.getDomainName(), event.getLogin());
            }
        }
    }

    /**
     * Unlike account updates, removal of an account's entries is not gated by a configuration
     * flag.
     */
    public void handle(AccountDeletedEvent event) {
        logAccountDeleted(event.getDomainName(), event.getLogin());
        submit(new RemoveIndexTask(this, new FileReference(event.getDomainName(), event.getLogin())));
    }

    /**
     * Same pattern as account updates, but without a path-change check: every group update
     * reindexes the group when the flag is on.
     */
    public void handle(GroupUpdatedEvent event) {
        if (!configuration.isUpdateGroupIndexUponUpdating()) {
            return;
        }
        logGroupUpdate(event.getDomainName(), event.getGroupName());
        try {
            GroupIndexer indexer = new GroupIndexer(this, event.getDomainName(), new DefaultVirtualFileSystemFactory(event.getContext()));
            Group group = event.getGroup();
            submit(new GroupIndexTask(this, indexer, group));
        } catch (Throwable ex) {
            logGroupFailure(ex, event.getDomainName(), event.getGroupName());
        }
    }

    /**
     * Group entries are keyed by a PathQuery of domain and group name, matching the key used by
     * the group searches.
     */
    public void handle(GroupDeletedEvent event) {
        logGroupDeleted(event.getDomainName(), event.getGroupName());
        submit(new RemoveIndexTask(this, new PathQuery(event.getDomainName(), event.getGroupName())));
    }

    /**
     * Only regular files are indexed on upload; directories and other entries return early.
     */
    public void handle(FileUploadEvent event) {
        if (!configuration.isUpdateFileIndexUponUpload()) {
            return;
        }
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        if (!file.isFile()) {
            return;
        }
        logFileUpload(event.getContext().getName(), event.getUsername(), file);
        submit(new SearchTask(this, context, account, file, new DefaultVirtualFileSystemFactory(context, false)));
    }

    /**
     * removeFileIndex does nothing unless the entry is a regular file and an account is present.
     */
    public void handle(FileDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        try {
            removeFileIndex(file, account, context);
        } catch (Throwable ex) {
            logFileFailure(ex, context.getName(), account.getLogin(), file);
        }
    }

    /**
     * A rename is handled as removal of the source entry followed by indexing of the destination,
     * each done only if that side is a regular file.
     */
    public void handle(FileRenameEvent event) {
        if (!configuration.isUpdateFileIndexUponRename()) {
            return;
        }
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        VirtualFile destination = event.getDestination();
        Account account = event.getAccount();
        // Renames without an account are ignored, because index keys are built from the account
        // login.
        if (account == null) {
            return;
        }
        logFileRename(context.getName(), account.getLogin(), file);
        try {
            if (file.isFile()) {
                removeFileIndex(file, account, context);
            }
            if (destination.isFile()) {
                submit(new SearchTask(this, context, account, destination, new DefaultVirtualFileSystemFactory(context, false)));
            }
        } catch (Throwable ex) {
            logFileRenameFailure(ex, context.getName(), account.getLogin(), file);
        }
    }

    /**
     * Goes through the same removeFileIndex path as file deletes, so it acts only when the event's
     * entry reports isFile.
     */
    public void handle(DirectoryDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        try {
            removeFileIndex(file, account, context);
        } catch (Throwable ex) {
            logFileFailure(ex, context.getName(), account.getLogin(), file);
        }
    }

    public synchronized SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Synchronized because createExecutor can swap the executor while this reads it.
     */
    public synchronized int getActiveThreadCount() {
        return executor.getActiveCount();
    }

    public synchronized long getQueueSize() {
        return executor.getQueue().size();
    }

    /**
     * Checks the account's own entries first, then each of its groups, returning on the first hit.
     */
    public boolean isVisibleTo(String domainName, Account account, VirtualFile file) throws Exception {
        boolean singleMatchOnly = singleMatch;
        if (index.contains(new FileReference(domainName, account.getLogin()), file)) {
            return true;
        }
        for (String groupName : account.getGroups()) {
            if (index.contains(new PathQuery(domainName, groupName), file)) {
                return true;
            }
            if (singleMatchOnly) {
                break;
            }
        }
        return false;
    }

    /**
     * Same submission path as the upload handler, but with no configuration flag check and no
     * isFile check.
     */
    public void indexFile(EventContext context, Account account, VirtualFile file) {
        logFileUpload(context.getName(), account.getUsername(), file);
        submit(new SearchTask(this, context, account, file, new DefaultVirtualFileSystemFactory(context, false)));
    }

    /**
     * Same search order as isVisibleTo: the account's own key, then each group, with singleMatch
     * limiting the loop to one group.
     */
    public boolean isSearchMatch(String domainName, Account account, String folder, String query) throws Exception {
        boolean singleMatchOnly = singleMatch;
        if (index.matches(new FileReference(domainName, account.getLogin()), folder, query)) {
            return true;
        }
        for (String groupName : account.getGroups()) {
            if (index.matches(new PathQuery(domainName, groupName), folder, query)) {
                return true;
            }
            if (singleMatchOnly) {
                break;
            }
        }
        return false;
    }

    /**
     * Stores the given group names as terms for the file under the account's own key, not under
     * each group's key.
     */
    public void updateFileGroups(String domainName, Account account, VirtualFile file, Set<String> groups) throws Exception {
        FileReference fileReference = new FileReference(domainName, account.getLogin());
        index.addWithTerms(fileReference, file, groups);
    }

    /**
     * Builds the text from fixed table entries placed between the stored fields and closes it with
     * a brace.
     */
    @Override
    public String toString() {
        return encodedStrings[15] +
                configStore + encodedStrings[12] +
                defaultConfiguration + encodedStrings[13] +
                configuration + encodedStrings[14] +
                index +
                '}';
    }

    /**
     * The executor is created before the ClassRequest is posted, and before the handlers are
     * attached, so tasks submitted by handlers always have an executor.
     */
    @Override
    protected void actualStart() throws Exception {
        try {
            loadConfiguration();
            createExecutor();
            // If this request fails, running stays false and the regular handlers are never
            // attached.
            context.post(new ClassRequest(getClass()));
            running = true;
            logStarted();
            attachHandlers();
            scheduleIndexing();
        } catch (Request.RequestException ex) {
            logStartFailed();
            attachRequestHandlers();
        }
    }

    /**
     * The branches mirror actualStart: a full start detaches everything, a failed start detaches
     * only the configuration handlers.
     */
    @Override
    protected void actualStop() {
        if (running) {
            running = false;
            detachHandlers();
            cancelIndexing();
            // shutdown stops new submissions but lets queued tasks finish; after it, submit is
            // rejected with RejectedExecutionException under the default rejection policy.
            executor.shutdown();
            if (singleMatch) {
                detachRequestHandlers();
            }
        } else {
            detachRequestHandlers();
        }
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * Attaches the configuration handlers plus the query, reindex and domain lifecycle handlers;
     * detachHandlers removes the same set.
     */
    private void attachHandlers() {
        attachRequestHandlers();
        context.attach(this, EmptyRequest.class);
        context.attach(this, FolderQueryRequest.class);
        context.attach(this, PathAccountRequest.class);
        context.attach(this, ListEntriesRequest.class);
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
    }

    private void attachRequestHandlers() {
        context.attach(this, SearchingServiceConfigurationRequest.class);
        context.attach(this, SearchingConfigurationRequest.class);
    }

    private void detachHandlers() {
        detachRequestHandlers();
        context.detach(this, EmptyRequest.class);
        context.detach(this, FolderQueryRequest.class);
        context.detach(this, PathAccountRequest.class);
        context.detach(this, ListEntriesRequest.class);
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
    }

    private void detachRequestHandlers() {
        context.detach(this, SearchingServiceConfigurationRequest.class);
        context.detach(this, SearchingConfigurationRequest.class);
    }

    /**
     * Never throws: both a disallowed read and a failed read fall back to the default
     * configuration, and only the failed read logs a warning.
     */
    private void loadConfiguration() {
        if (!configStore.readAllowed()) {
            logDefaultConfiguration();
            configuration = defaultConfiguration;
        } else {
            try {
                configuration = configStore.read();
            } catch (Throwable ex) {
                logReadFailure(ex);
                configuration = defaultConfiguration;
            }
        }
    }

    /**
     * Exceptions propagate to the configuration handler, which then leaves the current
     * configuration in place.
     */
    private void saveConfiguration(SearchingServiceConfiguration configuration) throws Exception {
        configStore.write(configuration);
    }

    /**
     * Builds a pool with one core thread, the configured maximum, a 60-second keep-alive and an
     * unbounded queue. The old executor is replaced without being shut down here.
     */
    private void createExecutor() {
        ThreadFactory factory = NamedThreadFactory.daemonsFactory(encodedStrings[26]);
        executor = new ThreadPoolExecutor(1, configuration.getMaxThreadCount(), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
    }

    /**
     * Lets the task classes post to or look up the service context.
     */
    EventContext getContext() {
        return context;
    }

    /**
     * Synchronized so a task is handed to the current executor and not to one being replaced by a
     * configuration change.
     */
    synchronized void submit(Runnable runnable) {
        executor.submit(runnable);
    }

    /**
     * Cancels any existing task first, so at most one IndexingTask is held at a time.
     */
    private void scheduleIndexing() {
        cancelIndexing();
        Long indexingPeriod = configuration.getIndexingPeriod();
        // A null period means no periodic indexing; indexingTask then stays null.
        if (indexingPeriod != null) {
            indexingTask = new IndexingTask(this, indexingPeriod);
        }
    }

    /**
     * Can be called repeatedly; it does nothing when no task is held.
     */
    private void cancelIndexing() {
        if (indexingTask != null) {
            indexingTask.cancel();
            indexingTask = null;
        }
    }

    /**
     * Removal is queued as an IndexTask keyed by the domain name and the account login.
     */
    private void removeFileIndex(VirtualFile file, Account account, EventContext context) throws Exception {
        if (!file.isFile() || account == null) {
            return;
        }
        logFileDelete(context.getName(), account.getLogin(), file);
        submit(new IndexTask(this, new FileReference(context.getName(), account.getLogin()), file));
    }

    /**
     * Each log helper checks isLoggable before formatting, so String.format runs only when that
     * level is enabled.
     */
    private void logInitialized() {
        if (log.isLoggable(Level.CONFIG)) {
            log.log(Level.CONFIG, encodedStrings[23]);
        }
    }

    private void logStarted() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, encodedStrings[22]);
        }
    }

    private void logStopped() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, encodedStrings[8]);
        }
    }

    private void logDisposed() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, encodedStrings[2]);
        }
    }

    private void logStartFailed() {
        if (log.isLoggable(Level.CONFIG)) {
            String message = String.format(encodedStrings[0]);
            log.log(Level.CONFIG, message);
        }
    }

    private void logDefaultConfiguration() {
        if (log.isLoggable(Level.CONFIG)) {
            log.log(Level.CONFIG, encodedStrings[18]);
        }
    }

    private void logReadFailure(Throwable ex) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, encodedStrings[20], ex);
        }
    }

    private void logDomain(String domainName) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(encodedStrings[7], domainName);
            log.log(Level.FINE, message);
        }
    }

    private void logConfiguration(SearchingServiceConfiguration configuration) {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, encodedStrings[17] + configuration);
        }
    }

    private void logAccountUpdate(String domainName, String login) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(encodedStrings[3], login, domainName);
            log.log(Level.FINE, message);
        }
    }

    private void logAccountFailure(Throwable ex, String domainName, String login) {
        if (log.isLoggable(Level.WARNING)) {
            String message = String.format(encodedStrings[24], login, domainName);
            log.log(Level.WARNING, message, ex);
        }
    }

    private void logAccountDeleted(String domainName, String login) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(encodedStrings[19], login, domainName);
            log.log(Level.FINE, message);
        }
    }

    private void logGroupUpdate(String domainName, String groupName) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(encodedStrings[6], groupName, domainName);
            log.log(Level.FINE, message);
        }
    }

    private void logGroupFailure(Throwable ex, String domainName, String groupName) {
        if (log.isLoggable(Level.WARNING)) {
            String message = String.format(encodedStrings[11], groupName, domainName);
            log.log(Level.WARNING, message, ex);
        }
    }

    private void logGroupDeleted(String domainName, String groupName) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(encodedStrings[4], groupName, domainName);
            log.log(Level.FINE, message);
        }
    }

    /**
     * The format arguments are file path, login, then domain; the other file log helpers use the
     * same order.
     */
    private void logFileUpload(String domainName, String login, VirtualFile file) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(encodedStrings[16], file.getPath(), login, domainName);
            log.log(Level.FINE, message);
        }
    }

    private void logFileDelete(String domainName, String login, VirtualFile file) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(encodedStrings[10], file.getPath(), login, domainName);
            log.log(Level.FINE, message);
        }
    }

    private void logFileFailure(Throwable ex, String domainName, String login, VirtualFile file) {
        if (log.isLoggable(Level.WARNING)) {
            String message = String.format(encodedStrings[9], file.getPath(), login, domainName);
            log.log(Level.WARNING, message, ex);
        }
    }

    private void logFileRename(String domainName, String login, VirtualFile file) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(encodedStrings[1], file.getPath(), login, domainName);
            log.log(Level.FINE, message);
        }
    }

    private void logFileRenameFailure(Throwable ex, String domainName, String login, VirtualFile file) {
        if (log.isLoggable(Level.WARNING)) {
            String message = String.format(encodedStrings[27], file.getPath(), login, domainName);
            log.log(Level.WARNING, message, ex);
        }
    }

    private void logReindexRequest() {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, encodedStrings[25]);
        }
    }

    /**
     * Logged at FINER because it fires on every folder query.
     */
    private void logSearchRequest(FolderQueryRequest request) {
        if (log.isLoggable(Level.FINER)) {
            String message = String.format(encodedStrings[5], request.getFilter(), request.getFolder(), request.getQuery());
            log.log(Level.FINER, message);
        }
    }

    // First stage of string decoding: flips a single-character string with a fixed key
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Second stage of string decoding: XORs each character with a five-byte rotating key
    private static String decodeStrings(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo 5. For example,
        // position 7 gives 7 % 5 = 2 and uses the third case.
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; length > i; i++) {
            char[] target = buffer;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x66;
                    break;
                case 1:
                    key = 0x47;
                    break;
                case 2:
                    key = 0x3c;
                    break;
                case 3:
                    key = 0x58;
                    break;
                default:
                    key = 0x52;
            }
            target[index] = (char) (c ^ key);
        }
        // intern returns the pooled instance, so equal table entries share one String object.
        return new String(buffer).intern();
    }
}
