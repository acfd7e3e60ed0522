/*
 * Enforces a server license by answering permission requests against a policy chosen from the
 * loaded license's type, and by tracking how many remote addresses hold open connections.
 * actualStart loads the license from a file (falling back to a default), passes it to a binder,
 * picks the policy and then registers this service on the event context. After that, each request
 * handler reads the shared license, policy and lastTickMillis fields and either passes or throws a
 * RequestException. CurrentTimeEvent advances lastTickMillis for expiring licenses, and
 * connect/disconnect events keep per-address counters that the TransferRequest check reads.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.Processor;
import com.elrorio.PropertyBag;
import com.elrorio.ReadException;
import com.elrorio.VerificationException;
import com.elrorio.inet.ConnectionLimitExceededException;
import com.elrorio.inet.EventRequestHandler;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.mft.ClassRequest;
import com.elrorio.inet.mft.ClassRequestHandler;
import com.elrorio.inet.mft.ConnectionRequestHandler;
import com.elrorio.inet.mft.DomainCountEvent;
import com.elrorio.inet.mft.DomainCountEventHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.EnabledRequest;
import com.elrorio.inet.mft.EnabledRequestHandler;
import com.elrorio.inet.mft.IntegerRequest;
import com.elrorio.inet.mft.IntegerRequestHandler;
import com.elrorio.inet.mft.AccountNotAllowedException;
import com.elrorio.inet.mft.NameRequest;
import com.elrorio.inet.mft.NameRequestHandler;
import com.elrorio.inet.mft.NoOpRequest;
import com.elrorio.inet.mft.NoOpRequestHandler;
import com.elrorio.inet.mft.PassiveRequest;
import com.elrorio.inet.mft.PassiveRequestHandler;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.inet.mft.ServerLicenseRequest;
import com.elrorio.inet.mft.ServerLicenseRequestHandler;
import com.elrorio.inet.mft.ServiceCheckRequest;
import com.elrorio.inet.mft.ServiceCheckRequestHandler;
import com.elrorio.inet.mft.UnhandledRequest;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseEnforcementService extends AbstractService<EventContext> implements ServerLicenseRequestHandler, NameRequestHandler, ClassRequestHandler, DomainCountEventHandler, ServiceCheckRequestHandler, ConnectionRequestHandler, EnabledRequestHandler, PassiveRequestHandler, IntegerRequestHandler, EventRequestHandler, NoOpRequestHandler, CurrentTimeEvent.Handler, DomainCreatedEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler 
{

	
	/**
	 * Returns the characters of s; an array shorter than two characters has its first character
	 * flipped with a fixed XOR mask.
	 */
	private static final char[] toCharArray(String s) {
		char[] ac = s.toCharArray();
		if(ac.length<2) {
			ac[0] ^= 0x44;
		}
		return ac;
	}
	
	
	// Reverses the XOR masking of an encoded string.
	private static final String decodeString(char[] ac) {
		try {
			int length = ac.length;
			// Each character is XORed in place with one of five fixed values picked by its index
			// modulo 5, so the caller's array is overwritten; the result is interned so equal
			// texts share one String instance.
			for (int i = 0; length > i; ++i) {
				int n;
				switch (i % 5) {
				case 0:
					n = 120;
					break;
				case 1:
					n = 101;
					break;
				case 2:
					n = 53;
					break;
				case 3:
					n = 65;
					break;
				default:
					n = 68;
					break;
				}
				ac[i] = (char)(ac[i] ^ n);
			}
			return new String(ac).intern();
		} finally {
		}
	}
	
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms; a tick is saved only when it is an exact multiple of this.
	 */
	private static final long HOUR_MILLIS = 60 * 60 * 1000;

    private final DataFile<PropertyBag> licenseFile;
    private final ServerLicense defaultLicense;
    private final Processor licenseBinder;
    private final Processor licenseRepository;
    /**
     * Keyed by the value of ServerLicense.getType(); selectPolicy looks the loaded license up
     * here.
     */
    private final Map<String, ServiceRegistry> policiesByType;
    private final ServiceRegistry defaultPolicy;
    private final String expirationMessage;
    /**
     * Store for lastTickMillis; written by saveLastTick on hour boundaries.
     */
    private final DataFile<Long> lastTickFile;
    /**
     * Remote address to number of open connections; entries are removed when their count drops to
     * zero, so size() is the number of distinct addresses currently connected.
     */
    private final Map<String, AtomicInteger> connectionCounts;

    private final Logger logger;

    /**
     * license and policy stay null until actualStart runs, so every request handler assumes the
     * service has been started.
     */
    private ServerLicense license;
    private ServiceRegistry policy;
    /**
     * Latest wall-clock time seen by the CurrentTimeEvent handler; it only moves forward and is
     * passed to every limit check.
     */
    private long lastTickMillis;

    /**
     * Every argument except expirationMessage must be non-null; expirationMessage may be null and
     * is then what handleNameRequest sets as the name.
     */
    public LicenseEnforcementService(DataFile<PropertyBag> licenseFile, ServerLicense defaultLicense, Processor licenseBinder, Processor licenseRepository, Map<String, ServiceRegistry> policiesByType, ServiceRegistry defaultPolicy, String expirationMessage, DataFile<Long> lastTickFile) 
	{
    	try {
    		boolean c = SubsystemFlags.enabled;
	        Assert.notNull(licenseFile);
	        this.licenseFile = licenseFile;
	        Assert.notNull(defaultLicense);
	        this.defaultLicense = defaultLicense;
	        Assert.notNull(licenseBinder);
	        this.licenseBinder = licenseBinder;
	        Assert.notNull(licenseRepository);
	        this.licenseRepository = licenseRepository;
	        Assert.notNull(policiesByType);
	        this.policiesByType = policiesByType;
	        Assert.notNull(defaultPolicy);
	        this.defaultPolicy = defaultPolicy;
	        this.expirationMessage = expirationMessage;
	        Assert.notNull(lastTickFile);
	        this.lastTickFile = lastTickFile;
	        this.connectionCounts = new HashMap();
	        this.logger = Logger.getLogger(decodeString(toCharArray("")));
	        logInit();
	        if (AbstractEvent.breakRequested != 0) {
	        	SubsystemFlags.enabled = !c;
	        }
	
	    } finally {
    	}

    }

    /**
     * Copies the current license and the policy's allowed services, enabled flag and subsystems
     * into the request in a single update call.
     */
    public void handleServerLicenseRequest(ServerLicenseRequest request, EventContext context) 
	{
		try {
	        request.update(license, policy.getAllowedServices(), policy.isEnabled(), policy.getSubsystems());

		} finally {
		}
	}

    public void handleNameRequest(NameRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        // The message is set only for a license without an expiration date and a policy that
	        // does not suppress it; otherwise the request is left untouched.
	        if (license.getExpirationDate() == null && !policy.isMessageSuppressed()) {
	            request.setName(expirationMessage);
	        }

		} finally {
		}
	}

    public void handleClassRequest(ClassRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        if (!policy.allowsClass(request.getRequestedClass())) 
			{
	            throw new Request.RequestException(request, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    /**
     * Synchronized because it reads lastTickMillis, which the CurrentTimeEvent handler writes
     * under the same lock.
     */
    public synchronized void handleDomainCountRequest(DomainCountEvent request, EventContext context) throws Request.RequestException
	{
		try {
	        int count = request.getCount();
	        Date expirationDate = license.getExpirationDate();
        	boolean exceedRequested = policy.getDomainLimit().isExceeded(count, expirationDate, lastTickMillis);
	        
	        if (exceedRequested) 
			{
	        	// The error text is formatted with the license type and the policy's domain
	        	// maximum for the same expiration date and tick.
	        	throw new Request.RequestException(request, String.format(decodeString(toCharArray("")), license.getType(), policy.getDomainLimit().getMaximum(expirationDate, lastTickMillis)));
	        }

		} finally {
		}
	}

    public void handleServiceCheckRequest(ServiceCheckRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        // Compares the descriptor's exact runtime class; List.contains uses Class.equals, so a
	        // subclass of an allowed class is rejected.
	        Class type = request.getDescriptor().getClass();
	        List services = CollectionTools.list(policy.getAllowedServices());
	        if (!services.contains(type)) 
			{
	            throw new Request.RequestException(request, String.format(decodeString(toCharArray("")), request.getDescriptor().getClass().getSimpleName()));
	        }

		} finally {
		}
	}

    public void handleUnhandledRequest(UnhandledRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        // UnhandledRequest, EnabledRequest, PassiveRequest and NoOpRequest share this shape:
	        // they pass silently when the matching policy flag is true and throw a
	        // RequestException otherwise.
	        if (!policy.allowsConnections()) 
			{
	            throw new Request.RequestException(request, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    public void handleEnabledRequest(EnabledRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        if (!policy.isEnabled()) 
			{
	            throw new Request.RequestException(request, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    public void handlePassiveRequest(PassiveRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        if (!policy.allowsPassive()) 
			{
	            throw new Request.RequestException(request, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    public synchronized void handleIntegerRequest(IntegerRequest request, EventContext context) throws Request.RequestException {
		try {
	        int upperBound = request.getValue();
	        Date expirationDate = license.getExpirationDate();
	        boolean exceedRequested = policy.getValueLimit().isExceeded(upperBound, expirationDate, lastTickMillis);

	        if (exceedRequested) 
			{
	        	// Unlike the other limit checks, an exceeded value limit throws
	        	// AccountNotAllowedException.
	        	throw new AccountNotAllowedException(request, String.format(decodeString(toCharArray("")), license.getType(), policy.getValueLimit().getMaximum(expirationDate, lastTickMillis)));
	        }

		} finally {
		}
	}

    public synchronized void handle(TransferRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        // Only secure transfers are limited; any other request returns without a check.
	        if (!request.isSecure()) 
			{
	            return;
	        }
	        
            String remoteHost = request.getName();
            // A name that already has open connections is let through, so the limit only bounds
            // new distinct entries.
            if (connectionCounts.containsKey(remoteHost)) 
			{
                return;
            }

            // For example, with three addresses tracked, a fourth is checked with isReached(3,
            // ...), and the policy decides whether 3 already fills the limit.
            int connectionCount = connectionCounts.size();
            Date expirationDate = license.getExpirationDate();
            boolean exceedRequested =  policy.getConnectionLimit().isReached(connectionCount, expirationDate, lastTickMillis);

	        if (exceedRequested) {
	        	throw new ConnectionLimitExceededException(request, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    public void handleNoOpRequest(NoOpRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        if (!policy.allowsNoOp()) 
			{
	            throw new Request.RequestException(request, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    public synchronized void handle(CurrentTimeEvent event) 
	{
		try {
	        // Licenses without an expiration date never advance lastTickMillis.
	        if (license.getExpirationDate() == null) 
			{
	            return;
	        }

	        long currentTimeMillis = System.currentTimeMillis();
	        // A clock that moves backwards is ignored, so lastTickMillis never decreases.
	        if (currentTimeMillis < lastTickMillis) 
			{
	            return;
	        }
	        lastTickMillis = currentTimeMillis;
	        
	        // Saves only when the new tick lands exactly on an hour, e.g. 7,200,000 ms, not on
	        // every tick.
	        if (lastTickMillis % HOUR_MILLIS == 0L)
	        {
	            saveLastTick();
	        }
		} finally {
		}
    }

    public void handle(DomainCreatedEvent event, EventContext context)
	{
		try {
	        Domain domain = event.getDomain();
	        // Each domain created while the service runs routes its TransferRequests and
	        // connect/disconnect events here, so connectionCounts covers all such domains.
	        domain.attach(this, TransferRequest.class);
	        domain.bind(UserConnectEvent.class, this);
	        domain.bind(UserDisconnectEvent.class, this);

		} finally {
		}
	}

    public synchronized void handle(UserConnectEvent event) 
	{
		try {
	        String remoteHost = event.getConnection().getRemoteAddress();
            // The first connection from an address creates its counter at zero before the
            // increment, giving 1.
            AtomicInteger connectionCount = connectionCounts.get(remoteHost);
            if (connectionCount == null) 
			{
                connectionCount = new AtomicInteger(0);
                connectionCounts.put(remoteHost, connectionCount);
            }

            connectionCount.incrementAndGet();
		} finally {
		}
    }

    public synchronized void handle(UserDisconnectEvent event) {
    	try {
	        String remoteHost = event.getConnection().getRemoteAddress();
            AtomicInteger connectionCount = connectionCounts.get(remoteHost);

            // A disconnect for an address with no counter, such as one connected before
            // clearConnections, is ignored.
            if (connectionCount == null) 
			{
                return;
            }

            int count = connectionCount.decrementAndGet();

            // Removing the entry at zero keeps the map's size equal to the number of connected
            // addresses, which the TransferRequest check relies on.
            if (count == 0) 
			{
                connectionCounts.remove(remoteHost);
            }
	    } finally {
	    }
    }

    public void persistLicense() throws Exception 
	{
		try {
	        // Hands the current license, possibly the default, to the repository processor; any
	        // failure propagates to the caller.
	        licenseRepository.process(license);

		} finally {
		}
	}

    @Override
    public String toString() {
		try {
			boolean flag = SubsystemFlags.enabled;
	        // Builds a debug string of every field in declaration order, including the current
	        // license, policy, tick and connection map.
	        final StringBuilder sb = new StringBuilder();

	        sb.append(decodeString(toCharArray("")));

	        sb.append(licenseFile);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(defaultLicense);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(licenseBinder);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(licenseRepository);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(policiesByType);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(defaultPolicy);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(expirationMessage);
	        sb.append('\'');
	        sb.append(decodeString(toCharArray("")));
	        sb.append(lastTickFile);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(license);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(policy);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(lastTickMillis);
	        sb.append(decodeString(toCharArray("")));
	        sb.append(connectionCounts);
	        sb.append('}');

	        if (flag) {
	        	AbstractEvent.breakRequested++;
	        }

	        return sb.toString();
	        
		} finally {
		}
	}

    @Override
    protected void actualStart() throws Exception 
	{
		try {
	        // Order matters: applyLicense may swap the license for the default, selectPolicy must
	        // see that final license, and handlers are registered last so no request arrives while
	        // policy is still null.
	        loadLicense();
	        applyLicense();
	        selectPolicy();
	        loadLastTick();
	        clearConnections();
	        logStart();
	        registerHandlers();

		} finally {
		}
	}

    @Override
    protected void actualStop() 
	{
		try {
	        // Handlers are detached before counts are cleared; the bindings made on each domain
	        // for connect, disconnect and TransferRequest are not removed here.
	        unregisterHandlers();
	        clearConnections();
	        logStop();

		} finally {
		}
	}

    @Override
    protected void actualDispose() 
	{
		try {
	        logDispose();

		} finally {
		}
	}

    private void registerHandlers() 
	{
		try {
	        // Requests are registered with attach and events with bind; unregisterHandlers must
	        // mirror each call with detach or unbind.
	        context.attach(this, ServerLicenseRequest.class);
	        context.attach(this, NameRequest.class);
	        context.attach(this, ClassRequest.class);
	        context.attach(this, DomainCountEvent.class);
	        context.attach(this, ServiceCheckRequest.class);
	        context.attach(this, UnhandledRequest.class);
	        context.attach(this, EnabledRequest.class);
	        context.attach(this, PassiveRequest.class);
	        context.attach(this, IntegerRequest.class);
	        context.attach(this, NoOpRequest.class);

	        context.bind(CurrentTimeEvent.class, this);
	        context.bind(DomainCreatedEvent.class, this);

		} finally {
		}
	}

    private void unregisterHandlers() 
	{
		try {
	        context.detach(this, ServerLicenseRequest.class);
	        context.detach(this, NameRequest.class);
	        context.detach(this, ClassRequest.class);
	        context.detach(this, DomainCountEvent.class);
	        context.detach(this, ServiceCheckRequest.class);
	        context.detach(this, UnhandledRequest.class);
	        context.detach(this, EnabledRequest.class);
	        context.detach(this, PassiveRequest.class);
	        context.detach(this, IntegerRequest.class);
	        context.detach(this, NoOpRequest.class);

	        context.unbind(CurrentTimeEvent.class, this);
	        context.unbind(DomainCreatedEvent.class, this);

		} finally {
		}
	}

    private void loadLicense() {
		try {
	        try {
	            // Reading or verifying failures log a fallback, I/O errors and any other exception
	            // log separately, and every path leaves a license set without throwing.
	            license = new ServerLicense(licenseFile.read());
	        } catch (ReadException e) {
	            logLicenseFallback();
	            license = defaultLicense;
	        } catch (VerificationException e) {
	            logLicenseFallback();
	            license = defaultLicense;
	        } catch (IOException ex) {
	            logLicenseIOError();
	            license = defaultLicense;
	        } catch (Exception e) {
	            logLicenseError();
	            license = defaultLicense;
	        }

		} finally {
		}

	}

    private void applyLicense() {
    	try {
	        try {
	            // If the binder rejects the license, the default replaces it without being passed
	            // through the binder.
	            licenseBinder.process(license);
	        } catch (Exception e) {
	            logLicenseError();
	            license = defaultLicense;
	        }
	
	    } finally {
    	}
    }

    private void selectPolicy() throws Exception 
	{
		try {
	        // When the license type has no mapped policy, the type is logged and both license and
	        // policy revert to the defaults.
	        ServiceRegistry selectedPolicy = policiesByType.get(license.getType());
	        if (selectedPolicy != null) 
			{
	            policy = selectedPolicy;
	            if (!SubsystemFlags.enabled) {
	            	return;
	            }
	        }
	
	        logLicenseType();
	        license = defaultLicense;
	        policy = defaultPolicy;

		} finally {
		}
	}

    private long loadLastTick() {
		try {
	        try {
	            // Returns the stored tick, or the current time when reading fails; the failure is
	            // logged at FINE.
	            return lastTickFile.read();
	        } catch (Exception e) {
	            logLastTickLoadFailure(e);
	            return System.currentTimeMillis();
	        }

		} finally {
		}
	}

    private void saveLastTick() {
		try {
	        try {
	            // Write failures are logged and swallowed so a time tick never throws.
	            lastTickFile.write(lastTickMillis);
	        } catch (Exception e) {
	            logLastTickSaveFailure(e);
	        }

		} finally {
		}
	}

    private void clearConnections() {
		try {
	        connectionCounts.clear();

		} finally {
		}
	}

    private void logInit() {
		try {
	        // Each log helper checks the level first, so the message is only decoded when it will
	        // be written.
	        if (logger.isLoggable(Level.FINER)) 
	        {
	            logger.log(Level.FINER, decodeString(toCharArray("")));
	        }

		} finally {
		}

	}

    private void logStart() {
		try {
	        if (logger.isLoggable(Level.FINER)) 
	        {
	            logger.log(Level.FINER, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    private void logStop() {
		try {
	        if (logger.isLoggable(Level.FINER)) 
	        {
	            logger.log(Level.FINER, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    private void logDispose() {
		try {
	        if (logger.isLoggable(Level.FINER)) 
	        {
	            logger.log(Level.FINER, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    private void logLicenseType() {
		try {
	        if (logger.isLoggable(Level.INFO)) 
	        {
	            // The decoded prefix is followed by the license type that had no policy.
	            logger.log(Level.INFO, decodeString(toCharArray("")) + license.getType());
	        }

		} finally {
		}
	}

    private void logLastTickLoadFailure(Exception e) {
		try {
	        if (logger.isLoggable(Level.FINE)) 
	        {
	            logger.log(Level.FINE, decodeString(toCharArray("")), e);
	        }

		} finally {
		}
	}

    private void logLastTickSaveFailure(Exception e) {
		try {
	        if (logger.isLoggable(Level.FINE)) 
	        {
	            logger.log(Level.FINE, decodeString(toCharArray("")), e);
	        }

		} finally {
		}
	}

    private void logLicenseFallback() {
		try {
	        if (logger.isLoggable(Level.INFO)) 
	        {
	            logger.log(Level.INFO, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    private void logLicenseIOError() {
		try {
	        if (logger.isLoggable(Level.INFO)) 
	        {
	            logger.log(Level.INFO, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

    private void logLicenseError() {
		try {
	        if (logger.isLoggable(Level.INFO)) 
	        {
	            logger.log(Level.INFO, decodeString(toCharArray("")));
	        }

		} finally {
		}
	}

}
