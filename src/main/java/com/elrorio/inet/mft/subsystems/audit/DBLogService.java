/*
 * Routes configuration, named-index, test and domain-statistics requests to DBRecordLogger
 * instances, each registered under a name and writing log records to a database through its own
 * connection pool. Each handler finds the logger for a name with getService, and most treat a
 * ServiceNotFoundException as "nothing to do" rather than as an error. Loggers are built by
 * createService from a DBLogServiceDescriptor plus a LogConfiguration, and postDescriptorEvent
 * rejects a new descriptor whose database URL equals that of another entry. attach adds three
 * request registrations on top of the superclass's, and detach removes them before handing over to
 * the superclass.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.DomainStatisticsRequestHandler;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.NamedIndexRequest;
import com.elrorio.inet.mft.NamedIndexRequestHandler;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.TestLogServiceRequest;
import com.elrorio.inet.mft.TestLogServiceRequestHandler;
import com.elrorio.inet.mft.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractConfigurationService;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.ServiceNotFoundException;
import com.elrorio.util.db.PooledDatabase;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.List;
import java.util.logging.Level;

public class DBLogService extends AbstractConfigurationService
        implements NamedIndexRequestHandler, TestLogServiceRequestHandler, DomainStatisticsRequestHandler {

    /**
     * One W3CRecordFormat is shared by every logger built in createService and by formatRecords,
     * so stored and returned records use the same layout.
     */
    private static final RecordFormat recordFormat = new W3CRecordFormat();

    /**
     * Message templates: index 0 goes to the superclass constructor, index 1 is formatted with the
     * service name in logError, and index 2 is formatted with the clashing URL in
     * postDescriptorEvent.
     */
    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Creates a DBLogService object.
     *
     * @param configuration Configuration containing default settings.
     * @param serviceManager Service to manage events. 
     * @param name Name of the service.
     */
    public DBLogService(String name, ServiceManager serviceManager, Configuration configuration) {
        super(messages[0], name, serviceManager, configuration);
    }

    /**
     * Applies a configuration change to one named logger: persist it, cache it in configurations,
     * then push buffer size and verbosity to the running logger. The method is synchronized on
     * this service, as is handleNamedIndex, so a reconfiguration and an index query never run at
     * once.
     */
    public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();

        // Exact class comparison, so subclasses of LogConfiguration and other configuration types
        // are ignored here.
        if (LogConfiguration.class != configuration.getClass()) {
            return;
        }

        String name = request.getContext().getName();
        LogConfiguration cfg = (LogConfiguration) configuration;

        try {
            saveConfiguration(name, cfg);

            configurations.put(name, cfg);

            // If no logger runs under this name, the ServiceNotFoundException below is swallowed,
            // but the configuration has already been saved and cached.
            DBRecordLogger service = (DBRecordLogger)getService(name);
            service.setMaxBufferRecords(cfg.getMaxBufferRecords());
            service.setVerbose(cfg.getVerbose());

        } catch (ServiceNotFoundException ex) {
        } catch (Exception ex) {
            // Any other failure, including one from saveConfiguration, is wrapped so the caller
            // sees it against this request.
            throw new Request.RequestException(request, ex);
        }
    }

    /**
     * Sets the request's value from the named logger's query for the requested index and returns
     * true; returns false when no logger exists under that name, and wraps any other error.
     */
    public synchronized boolean handleNamedIndex(NamedIndexRequest request, EventContext context) throws Request.RequestException {
        try {
            DBRecordLogger service = (DBRecordLogger)getService(request.getName());
            request.setValue(service.query(request.getIndex()));

            return true;
        } catch (ServiceNotFoundException ex) {
            return false;
        } catch (Exception ex) {
            throw new Request.RequestException(request, ex);
        }
    }

    /**
     * Probes a descriptor by building a temporary logger with the default configuration, starting
     * it and running query(1) against its database. Descriptors this service does not support
     * return false without any database work.
     */
    public boolean handle(TestLogServiceRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getServiceDescriptor();
        
        if (!supports(descriptor)) {
            return false;
        }
        
        DBRecordLogger service = null;
        
        try {
            // The cast assumes defaultConfiguration is a LogConfiguration.
            service = (DBRecordLogger) createService(descriptor, (LogConfiguration) defaultConfiguration);

            service.start(new CommonEventContext(""));
            service.query(1);
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            // Runs on success and on failure alike, so the temporary logger is always disposed; it
            // stays null only if createService itself threw.
            if (service != null) {
                service.dispose();
            }
        }
    }

    /**
     * Fills the request's log with the named logger's records for the request's timestamp, joined
     * into one string by formatRecords. A missing logger leaves the log unset; other errors are
     * only logged at WARNING and never reach the caller.
     */
    public void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException {
        String name = request.getDomainName();

        try{
            DBRecordLogger service = (DBRecordLogger)getService(name);
            request.setLog(formatRecords(service.queryRecords(request.getTimestamp())));
        } catch (ServiceNotFoundException ex) {
        } catch (Exception ex) {
            logError(name, ex);
        }
    }

    @Override
    protected void attach() {
        super.attach();

        context.attach(this, NamedIndexRequest.class);
        context.attach(this, TestLogServiceRequest.class);
        context.attach(this, DomainStatisticsRequest.class);
    }

    @Override
    protected void detach() {
        // Own registrations are removed before super.detach, the reverse of the order used in
        // attach.
        context.detach(this, NamedIndexRequest.class);
        context.detach(this, TestLogServiceRequest.class);
        context.detach(this, DomainStatisticsRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor domainDescriptor) {
        // Exact class match, so a subclass of DBLogServiceDescriptor is not supported.
        return DBLogServiceDescriptor.class == domainDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext eventContext) {
        // Builds the logger with the configuration stored for the context's name; the cast assumes
        // it is a LogConfiguration.
        return createService(descriptor, (LogConfiguration)getConfiguration(eventContext.getName()));
    }

    /**
     * Every call creates a new PooledDatabase, LogRecordTable and LogRecordBuffer, so no two
     * loggers share a pool or buffer; the buffer size and verbose flag come from the given
     * configuration.
     */
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, LogConfiguration configuration) {
        PooledDatabase pooledDatabase = createDatabase((DBLogServiceDescriptor) serviceDescriptor);

        return new DBRecordLogger(recordFormat, pooledDatabase, new LogRecordTable(), new LogRecordBuffer(configuration.getMaxBufferRecords()), configuration.getVerbose());
    }

    protected PooledDatabase createDatabase(DBLogServiceDescriptor descriptor) {
        // Pool size and idle connection time-to-live are taken from the descriptor along with the
        // URL and credentials.
        return new PooledDatabase(descriptor.getUrl(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPoolSize(), descriptor.getIdleConnectionTTL());
    }

    @Override
    protected void postDescriptorEvent(EventContext eventContext, ServiceDescriptor serviceDescriptor) throws Exception {
        boolean shortCircuited = LogRecordTable.shortCircuit;
        // The superclass handles the event first; the URL check runs only afterwards.
        super.postDescriptorEvent(eventContext, serviceDescriptor);

        DBLogServiceDescriptor descriptor = (DBLogServiceDescriptor) serviceDescriptor;

        // Two database log services must not share the same database URL.
        for (ServiceEntry serviceEntry : entries.values()) {
            // The cast assumes every entry holds a DBLogServiceDescriptor.
            DBLogServiceDescriptor existing = (DBLogServiceDescriptor) serviceEntry.descriptor;

            // Skips only this very descriptor object, compared by reference, so an equal but
            // separate descriptor with the same URL is still rejected.
            if (existing == serviceDescriptor) {
                continue;
            }

            if (existing.getUrl().equals(descriptor.getUrl())) {
                // Example: entries with URLs A and B and a new descriptor with URL B throw here,
                // with B formatted into messages[2].
                throw new Exception(String.format(messages[2], existing.getUrl()));
            }

            if (shortCircuited) {
                break;
            }
        }
    }

    /**
     * Concatenates formatted records with no separator added here; an empty list gives an empty
     * string.
     */
    private String formatRecords(List<LogRecord> records) {
        boolean shortCircuited = LogRecordTable.shortCircuit;
        StringBuilder builder = new StringBuilder();

        for (LogRecord record : records) {
            builder.append(recordFormat.format(record));

            if (shortCircuited) {
                break;
            }
        }

        return builder.toString();
    }

    private void logError(String name, Throwable t) {
        // The check skips building the formatted message when WARNING is not loggable.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[1], name), t);
        }
    }

    /** Turns an encoded string constant into its character form. */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    /** Decodes the characters of an encoded string constant. */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
