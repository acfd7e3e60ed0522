/*
 * Holds the management access configuration: it loads it from a DataFile on start, falling back to
 * a default, answers requests for it, accepts replacements, and writes it back when IP access
 * rules change. From the current configuration it builds an IPAuthorizationService, only when a
 * maximum attempt count is set, and an IPAccessService, and starts both on its own context.
 * Handlers are synchronized on the instance, and actualStart sets the configuration before attach
 * lets requests in. Each change posts ManagementAccessServiceConfigurationChangedEvent.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.ManagementAccessConfigurationRequest;
import com.elrorio.inet.mft.ManagementAccessConfigurationRequestHandler;
import com.elrorio.inet.mft.ManagementAccessRequest;
import com.elrorio.inet.mft.ManagementAccessRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementAccessService extends AbstractService<EventContext> implements ManagementAccessRequestHandler, ManagementAccessConfigurationRequestHandler, IPAccessRulesUpdatedEvent.Handler {

    /**
     * Store that the configuration is read from on start and written to on each change.
     */
    private final DataFile<ManagementAccessServiceConfiguration> configurationFile;

    /**
     * Used when the file may not be read, reads as null, or fails to read. The same object then
     * becomes the current configuration, so rule updates applied through
     * handle(IPAccessRulesUpdatedEvent) change it as well.
     */
    private final ManagementAccessServiceConfiguration defaultConfiguration;
    private final Logger logger;

    /**
     * Current configuration; it stays null until actualStart runs.
     */
    private ManagementAccessServiceConfiguration configuration;

    /**
     * Null while the configuration has no maximum attempt count; otherwise the instance created by
     * the most recent initServices call.
     */
    private IPAuthorizationService authorizationService;
    private IPAccessService accessService;


    public ManagementAccessService(DataFile<ManagementAccessServiceConfiguration> configurationFile, ManagementAccessServiceConfiguration defaultConfiguration) {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;

        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        logger = Logger.getLogger(decodedStrings[3]);
        logServiceCreated();
    }


    @Override
    public synchronized void handle(ManagementAccessRequest request, EventContext context) {
        // Answers with whatever configuration is current, under the same lock that guards updates.
        request.setManagementAccessConfiguration(configuration);
    }

    @Override
    public synchronized void handle(ManagementAccessConfigurationRequest request, EventContext context) throws Request.RequestException {
        // The file is written before the field is replaced, so a write failure leaves the running
        // configuration unchanged and reaches the requester as a RequestException.
        try {
            ManagementAccessServiceConfiguration configuration = request.getConfiguration();
            configurationFile.write(configuration);

            this.configuration = configuration;
            this.context.post(new ManagementAccessServiceConfigurationChangedEvent(this.configuration));

            initServices();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized void handle(IPAccessRulesUpdatedEvent event) {
        // The in-memory configuration is updated and announced before it is saved. A failed write
        // is only logged, so memory and file can differ until the next successful write.
        this.configuration.setRules(event.getRules());
        context.post(new ManagementAccessServiceConfigurationChangedEvent(this.configuration));
        try {
            configurationFile.write(configuration);
        } catch (Exception e) {
            logErrorStoreConfiguration(e);
        }
    }

    @Override
    public String toString() {
        return decodedStrings[8] + configurationFile +
                decodedStrings[7] + defaultConfiguration +
                decodedStrings[11] + configuration +
                decodedStrings[10] + authorizationService +
                decodedStrings[9] + accessService + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // The order matters: the configuration must exist before initServices reads it and before
        // attach lets requests and events in.
        configuration = restoreConfiguration();
        initServices();
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        // Handlers are detached before the sub-services stop, so no request is served while they
        // shut down.
        detach();
        stopServices();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        disposeServices();
        logServiceDisposed();
    }

    private void attach() {
        context.attach(this, ManagementAccessRequest.class);
        context.attach(this, ManagementAccessConfigurationRequest.class);
        context.bind(IPAccessRulesUpdatedEvent.class, this);
    }

    private void detach() {
        context.detach(this, ManagementAccessRequest.class);
        context.detach(this, ManagementAccessConfigurationRequest.class);
        context.unbind(IPAccessRulesUpdatedEvent.class, this);
    }

    /**
     * Falls back to the default in three cases: reading is not allowed (logged at CONFIG), the
     * read returns null, or the read throws (logged at FINE with the exception).
     */
    private ManagementAccessServiceConfiguration restoreConfiguration() {
        if (configurationFile.readAllowed()) {
            try {
                ManagementAccessServiceConfiguration tempConfiguration = configurationFile.read();
                return tempConfiguration != null ? tempConfiguration : defaultConfiguration;
            } catch (Exception e) {
                logErrorReadConfiguration(e);
                return defaultConfiguration;
            }
        } else {
            logNoConfiguration();
            return defaultConfiguration;
        }
    }

    private void initServices() throws Exception {
        // A null maximum attempt count skips the authorization service. A null restoring timeout
        // becomes 0, which turns off unblocking in IPAuthorizationService.
        if (configuration.getMaxAuthenticationAttempts() != null) {
            long restoringTimeout = configuration.getRestoringTimeout() != null ? configuration.getRestoringTimeout() : 0L;
            authorizationService = new IPAuthorizationService(configuration.getMaxAuthenticationAttempts(), configuration.getMaxAuthenticationTimeout(), restoringTimeout);
            authorizationService.start(context);
        }
        // The access service is created from the configured rules every time, whatever the attempt
        // settings.
        accessService = new IPAccessService(configuration.getRules());
        accessService.start(context);
    }

    /**
     * The null checks cover a service that was never created, either because initServices did not
     * run or because no attempt limit was configured.
     */
    private void stopServices() {
        if (authorizationService != null) {
            authorizationService.stop();
        }
        if (accessService != null) {
            accessService.stop();
        }
    }

    private void disposeServices() {
        if (authorizationService != null) {
            authorizationService.dispose();
        }
        if (accessService != null) {
            accessService.dispose();
        }
    }


    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, decodedStrings[5]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, decodedStrings[1]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, decodedStrings[2]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, decodedStrings[6]);
        }
    }

    private void logNoConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, decodedStrings[12]);
        }
    }

    private void logErrorReadConfiguration(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, decodedStrings[4], e);
        }
    }

    private void logErrorStoreConfiguration(Exception e) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, decodedStrings[0], e);
        }
    }

    /**
     * Texts for the logger name, the log messages and toString, selected by index.
     */
    private static final String[] decodedStrings = {
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars(""))
    };


	private static char[] xorToChars(String strValue) {
		char[] chars = strValue.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ (char) 58);
		}
		return chars;
	}

	private static String decodeXor(char[] xorChars) {
		char[] result = xorChars;
		for (int i = 0, len = result.length; i < len; ++i) {
			result[i] = (char) (result[i] ^ (char) (i % 5 == 0 ? 81 : i % 5 == 1 ? 18 : i % 5 == 2 ? 96 : i % 5 == 3 ? 55 : 58));
		}
		return new String(result).intern();
	}
}
