/*
 * Keeps a set of named domains, each backed by a directory under a base directory that holds a
 * description file and an optional marker file, and exposes them both through the DomainService
 * methods and as handlers for requests on an event context. On start it loads one Domain per
 * listed directory, starts a one-minute daemon timer and only then attaches its request handlers;
 * stop detaches them before cancelling the timer. Lookups use the in-memory map, while
 * descriptions and auto-start state live in files. Each domain also gets this service as its
 * TransferRequest handler, which refuses transfers while that domain is paused.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.EventRequestHandler;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.mft.AccountEventHandler;
import com.elrorio.inet.mft.AutoStartHandler;
import com.elrorio.inet.mft.AutoStartRequest;
import com.elrorio.inet.mft.AutoStartRequestHandler;
import com.elrorio.inet.mft.CertificateRequestHandler;
import com.elrorio.inet.mft.ContextualRequestHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.DomainCollectionRequestHandler;
import com.elrorio.inet.mft.DomainCountEvent;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.DomainLookupRequestHandler;
import com.elrorio.inet.mft.DomainRequest;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.DomainsAutoStartRequest;
import com.elrorio.inet.mft.DomainsAutoStartRequestHandler;
import com.elrorio.inet.mft.NamedActionRequest;
import com.elrorio.inet.mft.NamedActionRequestHandler;
import com.elrorio.inet.mft.RequestCancelledException;
import com.elrorio.inet.mft.SetDescriptionRequest;
import com.elrorio.inet.mft.DomainStartupRequest;
import com.elrorio.inet.mft.DomainRequest4;
import com.elrorio.inet.mft.StartDomainRequest;
import com.elrorio.inet.mft.StopDomainRequest;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One instance serves as the handler for every request class registered in attachEvents, and the
 * request handlers mostly delegate to the DomainService methods and wrap their failures in
 * RequestException.
 */
public class FileDomainService extends AbstractService<EventContext>
        implements DomainService,
        DomainCollectionRequestHandler, DomainLookupRequestHandler, ContextualRequestHandler,
        NamedActionRequestHandler, AutoStartHandler, CertificateRequestHandler, AccountEventHandler,
        DomainsAutoStartRequestHandler, AutoStartRequestHandler, EventRequestHandler {

    /**
     * Serves as both the initial delay and the period of the timer, so the first tick comes one
     * minute after start.
     */
    private static final Time timerInterval = Time.minutes(1L);

    /**
     * Table of texts looked up by index for the logger name, the timer thread name, log and error
     * message formats, the toString pieces and the setting passed to description file I/O; each
     * entry is built once at class load by decodeString.
     */
    private static final String[] strings = {
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))};

    private final File baseDir;

    /**
     * File names looked up inside each domain directory, the first for the description text and
     * the second for the marker whose presence stops the domain from being started by
     * startDomains.
     */
    private final String descriptionName;
    private final String autoStartName;

    private final Logger logger;

    /**
     * Keyed by domain name; a concurrent map so the timer thread and request handlers can iterate
     * while domains are added or removed. loadDomains replaces it wholesale.
     */
    private Map<String, Domain> domains;
    private Timer timer;

    public FileDomainService(File baseDir, String descriptionName, String autoStartName) {
        Assert.notNull(baseDir);

        this.baseDir = baseDir;

        Assert.notNull(descriptionName);

        this.descriptionName = descriptionName;

        Assert.notNull(autoStartName);

        this.autoStartName = autoStartName;

        logger = Logger.getLogger(strings[4]);
        domains = new ConcurrentHashMap<String, Domain>();

        logInitialized();
    }

    @Override
    public Collection<Domain> getDomains() {
        // Returns the map's live values view, so later additions and removals show through to
        // callers.
        return domains.values();
    }

    @Override
    public Domain getDomain(String domainName) throws DomainService.DomainNotFoundException {
        Domain domain = domains.get(domainName);

        if (domain == null) {
            throw new DomainService.DomainNotFoundException(domainName);
        }

        return domain;
    }

    @Override
    public void assertDomainExists(String domainName) throws DomainService.DomainNotFoundException {
        Domain domain = domains.get(domainName);

        if (domain == null) {
            throw new DomainService.DomainNotFoundException(domainName);
        }
    }

    @Override
    public void deleteDomain(String domainName) throws DomainService.OperationException {
        // Removing from the map first means lookups stop finding the domain before it is stopped;
        // an unknown name is a no-op, and a failed directory delete is only logged, not thrown.
        Domain domain = domains.remove(domainName);

        if (domain != null) {
            domain.stop();
            deleteDomainDir(domainName);
        }
    }

    @Override
    public void setDomainDescription(String domainName, String description) throws DomainService.OperationException {
        // Lookup happens outside the try, so a missing domain surfaces as DomainNotFoundException
        // rather than being wrapped.
        Domain domain = getDomain(domainName);
        try {
            // The file is written before the in-memory description changes, so a write failure
            // leaves the domain's description as it was.
            writeDescription(domainName, description);
            domain.setDescription(description);
        } catch (Exception e) {
            throw new DomainService.OperationException(strings[6], e);
        }
    }

    @Override
    public void startDomains() {
        // Every domain is announced with DomainCreatedEvent, but only those without the marker
        // file are started.
        for (Domain domain : domains.values()) {
            context.post(new DomainCreatedEvent(domain, true));

            if (hasNoAutoStartFile(domain.getName())) {
                fireStarted(domain);
            }
        }
    }

    @Override
    public void stopDomains() {
        for (Domain domain : domains.values()) {
            fireStopped(domain);
        }
    }

    @Override
    public void startDomain(String domainName) throws DomainService.OperationException {
        getDomain(domainName).start();
    }

    @Override
    public void stopDomain(String domainName) throws DomainService.OperationException {
        getDomain(domainName).stop();
    }

    @Override
    public void pauseDomain(String domainName) throws DomainService.OperationException {
        getDomain(domainName).pause();
    }

    @Override
    public void resumeDomain(String domainName) throws DomainService.OperationException {
        getDomain(domainName).resume();
    }

    @Override
    public DomainsAutoStart getDomainsAutoStart() {
        DomainsAutoStart autoStart = new DomainsAutoStart();
        for (String domainName : domains.keySet()) {
            // The value passed is true when the marker file is absent, which is exactly the case
            // in which startDomains starts the domain.
            autoStart.set(domainName, isAutoStartDisabled(domainName));
        }
        return autoStart;
    }

    @Override
    public void setDomainsAutoStart(DomainsAutoStart autoStart) throws DomainService.OperationException {
        // Names are taken from the argument and not checked against the loaded domains; true
        // removes the marker, false creates it, and the result of delete is ignored.
        for (String domainName : autoStart.getDomainNames()) {
            File file = autoStartFile(domainName);
            if (autoStart.isAutoStart(domainName)) {
                file.delete();
            } else {
                createFileIfAbsent(domainName, file);
            }
        }
    }

    @Override
    public void handleGetDomains(DomainCollectionRequest request, EventContext context) {
        request.setDomains(getDomains());
    }

    @Override
    public void handleGetDomain(DomainLookupRequest request, EventContext context) throws Request.RequestException {
        try {
            request.setDomain(getDomain(request.getName()));
        } catch (DomainService.DomainNotFoundException e) {
            throw new Request.RequestException(request, String.format(strings[10], e.domainName));
        }
    }

    @Override
    public void handleCreateDomain(DomainRequest request, EventContext context) throws Request.RequestException {
        Domain domain = request.getDomain();

        // Listeners on DomainCountEvent can veto creation by throwing; the count posted is the
        // size before this domain is added.
        if (!postDomainCount()) {
            throw new RequestCancelledException(request);
        }

        // Duplicate names are rejected with the name as the message, before any file is touched.
        if (domains.containsKey(domain.getName())) {
            throw new Request.RequestException(request, domain.getName());
        }

        try {
            String name = domain.getName();

            // domainDir also rejects names that would resolve outside the base directory, which
            // arrives here as an exception wrapped in RequestException.
            FileTools.createDirectory(domainDir(name));

            writeDescription(name, domain.getDescription());

            attachRequestHandler(domain);

            if (!domains.containsKey(name)) {
                domains.put(name, domain);
            }
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public void handle(NamedActionRequest request, EventContext context) throws Request.RequestException {
        try {
            deleteDomain(request.getName());
        } catch (DomainService.OperationException e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public void handleSetDescription(SetDescriptionRequest request, EventContext context) throws Request.RequestException {
        try {
            setDomainDescription(request.getDomainName(), request.getDescription());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public void handleStartDomain(DomainStartupRequest request, EventContext context) throws Request.RequestException {
        try {
            startDomain(request.getDomain().getName());
        } catch (DomainService.OperationException e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void handle(DomainRequest4 request, EventContext context) throws Request.RequestException {
        try {
            startDomain(request.getDomain().getName());
        } catch (DomainService.OperationException e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Stop failures are swallowed, so this handler never fails the request.
     */
    public void handle(StopDomainRequest request, EventContext context) {
        try {
            stopDomain(request.getDomainName());
        } catch (DomainService.OperationException e) {
            // ignored
        }
    }

    @Override
    public void handleGetDomainsAutoStart(DomainsAutoStartRequest request, EventContext context) {
        request.setDomainsAutoStart(getDomainsAutoStart());
    }

    @Override
    public void handleSetDomainsAutoStart(AutoStartRequest request, EventContext context) {
        try {
            setDomainsAutoStart(request.getAutoStart());
        } catch (DomainService.OperationException e) {
            // never happens
        }
    }

    @Override
    public void handle(TransferRequest request, EventContext context) throws Request.RequestException {
        // The context name is used as the domain key; requests for names not in the map, or for
        // running domains, pass through.
        Domain domain = domains.get(context.getName());

        if (domain != null && domain.isPaused()) {
            throw new AccessDeniedException(request, String.format(strings[1], context.getName()));
        }
    }

    @Override
    public String toString() {
        return strings[19]
                + baseDir
                + strings[16] + descriptionName + '\''
                + strings[18] + autoStartName + '\''
                + strings[17] + domains
                + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // Domains are loaded before handlers are attached, so no request sees the empty map built
        // by loadDomains.
        loadDomains();
        startTimer();

        logStarted();

        attachEvents();
    }

    @Override
    protected void actualStop() {
        // Handlers are detached first so no request reaches the service while the timer is being
        // cancelled.
        detachEvents();

        stopTimer();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void attachEvents() {
        context.attach(this, DomainCollectionRequest.class);
        context.attach(this, DomainLookupRequest.class);
        context.attach(this, DomainRequest.class);
        context.attach(this, NamedActionRequest.class);
        context.attach(this, SetDescriptionRequest.class);
        context.attach(this, DomainStartupRequest.class);
        context.attach(this, DomainRequest4.class);
        context.attach(this, StopDomainRequest.class);
        context.attach(this, DomainsAutoStartRequest.class);
        context.attach(this, AutoStartRequest.class);
    }

    private void detachEvents() {
        context.detach(this, DomainCollectionRequest.class);
        context.detach(this, DomainLookupRequest.class);
        context.detach(this, DomainRequest.class);
        context.detach(this, NamedActionRequest.class);
        context.detach(this, SetDescriptionRequest.class);
        context.detach(this, DomainStartupRequest.class);
        context.detach(this, DomainRequest4.class);
        context.detach(this, StopDomainRequest.class);
        context.detach(this, DomainsAutoStartRequest.class);
        context.detach(this, AutoStartRequest.class);
    }

    private void loadDomains() {
        // listFiles returns null when the base directory is missing or unreadable, which leaves
        // the service with no domains. Listing order is not defined, so which domains survive a
        // count limit depends on it.
        File[] files = baseDir.listFiles(new DirectoryFilter());

        domains = new ConcurrentHashMap<String, Domain>();

        if (files == null) {
            return;
        }

        for (File file : files) {
            // The count is posted before each domain is added; if a listener rejects a count of 5,
            // the loop stops with exactly five domains loaded.
            if (!postDomainCount()) {
                logLimitReached();
                break;
            }

            String description = readDescription(file.getName());

            Domain domain = new Domain(context, file.getName(), description);

            logDomainLoaded(domain);

            attachRequestHandler(domain);

            domains.put(domain.getName(), domain);
        }
    }

    private void startTimer() {
        // The second argument makes the timer thread a daemon, so it does not keep the JVM alive.
        timer = new Timer(strings[2], true);
        timer.schedule(new DomainTimerTask(this), timerInterval.toMillis(), timerInterval.toMillis());
    }

    private void stopTimer() {
        timer.cancel();
        timer = null;
    }

    /**
     * Package-private so code in this package can drive the per-domain time events; it iterates
     * the current map and fires one CurrentTimeEvent per domain.
     */
    final void fireCurrentTime() {
        for (Domain domain : domains.values()) {
            new CurrentTimeEvent(domain).fire();
        }
    }

    /**
     * Turns any exception from the posted event into false, which callers treat as having reached
     * the domain limit.
     */
    private boolean postDomainCount() {
        try {
            context.post(new DomainCountEvent(domains.size()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void attachRequestHandler(Domain domain) {
        domain.attach(this, TransferRequest.class);
    }

    private void writeDescription(String domainName, String description) throws Exception {
        // Uses the same table entry as readDescription so both sides of the description file
        // agree.
        IOTools.writeFile(description, descriptionFile(domainName), strings[15]);
    }

    private String readDescription(String domainName) {
        File descriptionFile = descriptionFile(domainName);

        try {
            // A missing or unreadable description falls back to an empty one, so one bad file
            // doesn't stop the whole load.
            return IOTools.readFile(descriptionFile, strings[15]);
        } catch (Exception e) {
            logReadFailure(domainName);
            return "";
        }
    }

    private void fireStarted(Domain domain) {
        try {
            // The request is posted before the started event fires; any failure in either step is
            // logged and the domain is sent down the stop path.
            context.post(new StartDomainRequest(domain));
            new DomainStartedEvent(domain).fire();
        } catch (Exception e) {
            logStartFailure(domain, e);
            fireStopped(domain);
        }
    }

    private void fireStopped(Domain domain) {
        try {
            // Only RequestException is caught here, so other exceptions from the event or the post
            // propagate to the caller.
            new DomainStoppedEvent(domain).fire();
            context.post(new StopDomainRequest(domain.getName()));
        } catch (Request.RequestException e) {
            logStopFailure(domain, e);
        }
    }

    private boolean hasNoAutoStartFile(String domainName) {
        return !autoStartFile(domainName).exists();
    }

    private boolean isAutoStartDisabled(String domainName) {
        return !autoStartFile(domainName).exists();
    }

    private File domainDir(String domainName) {
        // Both paths are made absolute and normalized so that ".." segments are resolved before
        // comparison. For example "../x" lands outside the base and "." equals the base, so both
        // throw, while "a/../b" normalizes to base/b and is accepted.
        Path base = baseDir.toPath().toAbsolutePath().normalize();
        Path dir = base.resolve(domainName).normalize();
        if (!dir.startsWith(base) || dir.equals(base)) {
            throw new IllegalArgumentException(domainName);
        }
        // The returned File uses the name as given, not the normalized path, and is relative to
        // baseDir as configured.
        return new File(baseDir, domainName);
    }

    private File descriptionFile(String domainName) {
        return fileIn(domainName, descriptionName);
    }

    private File autoStartFile(String domainName) {
        return fileIn(domainName, autoStartName);
    }

    private File fileIn(String domainName, String filename) {
        // Every per-domain file path goes through domainDir, so description and marker paths get
        // the same name check.
        return new File(domainDir(domainName), filename);
    }

    private void createFileIfAbsent(String domainName, File file) {
        try {
            // createNewFile returns false without error when the file already exists; an
            // IOException, such as a missing domain directory, is only logged.
            file.createNewFile();
        } catch (IOException e) {
            logFileError(domainName, e);
        }
    }

    private void deleteDomainDir(String domainName) {
        // A failed delete only logs a warning; the domain has already been removed from the map by
        // the caller.
        if (!FileTools.delete(domainDir(domainName), true)) {
            logDeleteFailure(domainName);
        }
    }

    private void logInitialized() {
        // Each log helper checks the level first so String.format and the message lookup are
        // skipped when the level is off.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[7]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[20]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[9]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logReadFailure(String domainName) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(strings[13], domainName));
        }
    }

    private void logLimitReached() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[8]);
        }
    }

    private void logDomainLoaded(Domain domain) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(strings[14], domain.getName()));
        }
    }

    private void logDeleteFailure(String domainName) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[3], domainName));
        }
    }

    private void logStartFailure(Domain domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[12], domain.getName()), e);
        }
    }

    private void logStopFailure(Domain domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[11], domain.getName()), e);
        }
    }

    private void logFileError(String domainName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[5], domainName), e);
        }
    }

    private static char[] toScrambledChars(String input) {
        char[] array = input.toCharArray();

        // strings shorter than two chars get an extra key on their first char
        if (array.length < 2) {
            array[0] ^= 0x0057;
        }

        return array;
    }

    private static String decodeString(char[] array) {
        // Each char is XORed with one of five keys chosen by its index modulo 5, so index 0 uses
        // the first key and index 7 the third; the array is changed in place.
        for (int i = 0, length = array.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x0027; break;
                case 1: key = 0x0047; break;
                case 2: key = 0x0059; break;
                case 3: key = 0x003C; break;
                default: key = 0x0057;
            }
            array[i] ^= key;
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(array).intern();
    }

}
