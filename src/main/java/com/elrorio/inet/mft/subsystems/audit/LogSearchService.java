/*
 * Manages named log searches per domain. Each search is stored through a LogSearchStore and run as
 * a LogSearchTask on one daemon worker thread. submitSearch and restartSearch save the search and
 * then queue a task, and on start every stored search not yet completed, in every domain, is
 * queued again. Listing, reading, record iteration and deletion go straight to the store, with
 * failures wrapped in AuditException. Scheduling needs actualStart to have run, because the
 * executor and task list are created there and the list is cleared on stop.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchService extends AbstractService<EventContext> {

    /**
     * Set only by create(), never by the public constructor. getInstance returns null until create
     * is called, and after repeated calls it returns the latest object.
     */
    private static LogSearchService instance;

    private final DomainService domainService;
    private final LogSearchStore searchStore;
    private final Logger logger;

    private ExecutorService executor;
    /**
     * Holds every task scheduled since start so that stop can signal each one. Finished tasks are
     * not removed.
     */
    private List<LogSearchTask> activeTasks;

    public static LogSearchService create(DomainService domainService, LogSearchStore searchStore) {
        instance = new LogSearchService(domainService, searchStore);
        return instance;
    }

    public static LogSearchService getInstance() {
        return instance;
    }

    public LogSearchService(DomainService domainService, LogSearchStore searchStore) {
        Assert.notNull(domainService);
        this.domainService = domainService;
        Assert.notNull(searchStore);
        this.searchStore = searchStore;
        logger = Logger.getLogger(s[1]);
        logConfig();
    }

    /**
     * The duplicate-name check runs outside the try, so its AuditException reaches the caller
     * unwrapped. The search is saved before the domain lookup and scheduling, so a failure in
     * either leaves it stored but not queued.
     */
    public void submitSearch(String domainName, LogSearch search) throws AuditException {
        ensureNameUnused(domainName, search);
        try {
            searchStore.saveSearch(domainName, search);
            scheduleSearch(domainService.getDomain(domainName), search);
        } catch(Exception e) {
            throw new AuditException(e);
        }
    }

    public List<LogSearch> listSearches(String domainName) {
        return searchStore.listSearches(domainName);
    }

    /**
     * An AuditAccessException from the store becomes a formatted message naming the search and the
     * domain. Any other failure is wrapped as the cause.
     */
    public LogSearch getSearch(String domainName, String searchName) throws AuditException {
        try {
            return searchStore.getSearch(domainName, searchName);
        } catch(AuditAccessException e) {
            throw new AuditException(String.format(s[2], searchName, domainName));
        } catch(Exception e) {
            throw new AuditException(e);
        }
    }

    /**
     * The line count goes unchanged to the store's status report. Lookup failures arrive already
     * wrapped by getSearch.
     */
    public String readResult(String domainName, String searchName, int lines) throws AuditException {
        LogSearch search = getSearch(domainName, searchName);
        try {
            return searchStore.reportStatus(domainName, search, lines);
        } catch(Exception e) {
            throw new AuditException(e);
        }
    }

    public RecordIterator iterateRecords(String domainName, String searchName) throws AuditException {
        LogSearch search = getSearch(domainName, searchName);
        try {
            return searchStore.openRecords(domainName, search);
        } catch(Exception e) {
            throw new AuditException(e);
        }
    }

    /**
     * Only removes the stored search. A task already queued or running for it is not stopped here.
     */
    public void deleteSearch(String domainName, String searchName) throws AuditException {
        try {
            searchStore.deleteSearch(domainName, searchName);
        } catch(Exception e) {
            throw new AuditException(e);
        }
    }

    /**
     * The date is reset to now and completeness to zero before saving, so the stored copy reflects
     * a fresh run. The same object is then handed to a new task.
     */
    public void restartSearch(String domainName, String searchName) throws AuditException {
        try {
            LogSearch search = searchStore.getSearch(domainName, searchName);
            search.setDate(new Date());
            search.setCompletenessPercents(0);
            Domain domain = domainService.getDomain(domainName);
            searchStore.saveSearch(domainName, search);
            scheduleSearch(domain, search);
        } catch(Exception e) {
            throw new AuditException(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        // With a single thread, searches run one at a time in the order they were queued.
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(s[6]));
        activeTasks = CollectionTools.newLinkedList();
        resumeIncompleteSearches();
        logStarted();
    }

    @Override
    protected void actualStop() {
        // Each task is signalled before shutdown. Shutdown does not interrupt running work and
        // still lets queued tasks run, so the stop signal is what ends them early. activeTasks is
        // nulled afterwards, so scheduling after stop throws NullPointerException.
        stopTasks();
        executor.shutdown();
        activeTasks = null;
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void resumeIncompleteSearches() {
        for(Domain domain : domainService.getDomains()) {
            for(LogSearch search : searchStore.listSearches(domain.getName())) {
                // Only searches whose completed() is false are queued again on start.
                if(!search.completed()) {
                    scheduleSearch(domain, search);
                }
            }
        }
    }

    private void scheduleSearch(Domain domain, LogSearch search) {
        LogSearchTask task = new LogSearchTask(domain, search, searchStore);
        activeTasks.add(task);
        executor.submit(task);
    }

    private void stopTasks() {
        for(LogSearchTask task : activeTasks) {
            task.stop();
        }
    }

    /**
     * A successful lookup means the name is taken. Only an AuditServiceException from the lookup
     * is read as meaning the name is free, and it is swallowed so the method returns normally.
     */
    private void ensureNameUnused(String accountName, LogSearch search) throws AuditException {
        try {
            searchStore.getSearch(accountName, search.getName());
            throw new AuditException(String.format(s[5], search.getName(), accountName));
        } catch(AuditServiceException ignored) {
        }
    }

    private void logConfig() {
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, s[7]);
        }
    }

    private void logStarted() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, s[3]);
        }
    }

    private void logStopped() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, s[0]);
        }
    }

    private void logDisposed() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, s[4]);
        }
    }

    // First step of the string constant decoding: single characters get an extra XOR
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    // Second step of the string constant decoding: XOR with a five-entry key cycle
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] s = new String[] {
        /* 00 */ xorDecode(toXorChars("")),
        /* 01 */ xorDecode(toXorChars("")),
        /* 02 */ xorDecode(toXorChars("")),
        /* 03 */ xorDecode(toXorChars("")),
        /* 04 */ xorDecode(toXorChars("")),
        /* 05 */ xorDecode(toXorChars("")),
        /* 06 */ xorDecode(toXorChars("")),
        /* 07 */ xorDecode(toXorChars(""))
    };

}
