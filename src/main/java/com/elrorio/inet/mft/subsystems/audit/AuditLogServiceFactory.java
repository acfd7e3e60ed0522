/*
 * Creates one rotating file log service per domain and answers requests against those services.
 * serviceFor builds a RotatingFileLogService from a FileLogServiceDescriptor, the domain's
 * LogConfiguration and a rotation policy chosen by strategy name. handle(ConfigurationRequest)
 * saves new settings and pushes buffer size and verbosity into a running service. handleNamedIndex
 * returns tail lines, and handle(DomainStatisticsRequest) returns the records written since a
 * timestamp. attach and detach register the two extra request types, and postDescriptorEvent
 * rejects a descriptor whose resolved directory matches another domain's.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.DomainStatisticsRequestHandler;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.NamedIndexRequest;
import com.elrorio.inet.mft.NamedIndexRequestHandler;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractConfigurationService;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.ServiceNotFoundException;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class AuditLogServiceFactory extends AbstractConfigurationService implements NamedIndexRequestHandler, DomainStatisticsRequestHandler {

    /**
     * This one format instance is used both by every service the factory builds and by
     * formatRecords, so the records returned match the layout they were written in.
     */
    private static final RecordFormat RECORD_FORMAT = new W3CRecordFormat();
    /**
     * Filled by the static initializer. Index 2 names this service to the base class, 0 and 1 are
     * message patterns for the failure log and the directory clash, and 3 to 6 are compared with
     * the descriptor's strategy name.
     */
    private static final String[] strings;


    public AuditLogServiceFactory(String serviceDomain, ServiceManager serviceManager, LogConfiguration defaultConfiguration) {
        super(strings[2], serviceDomain, serviceManager, defaultConfiguration);
    }


    /**
     * Only the exact LogConfiguration class is handled; a subclass fails the class-equality test
     * and is ignored. The configuration is saved and stored in the map before the service is
     * looked up. If the domain has no service yet, the new settings are still kept and the method
     * returns quietly. Any other failure is wrapped in a RequestException.
     */
    public synchronized void handle(ConfigurationRequest configurationrequest, EventContext context) throws Request.RequestException {
        Configuration configuration = configurationrequest.getConfiguration();
        if (LogConfiguration.class == configuration.getClass()) {
            String domainName = configurationrequest.getContext().getName();
            LogConfiguration logConfiguration = (LogConfiguration) configuration;
            try {
                saveConfiguration(domainName, logConfiguration);
                configurations.put(domainName, logConfiguration);
                // Applies the new buffer limit and verbosity to the live service, so they take
                // effect without rebuilding it.
                RotatingFileLogService rotatingFileLogService = (RotatingFileLogService) getService(domainName);
                rotatingFileLogService.trimBuffer(logConfiguration.getMaxBufferRecords());
                rotatingFileLogService.setVerbose(logConfiguration.getVerbose());
            } catch (ServiceNotFoundException ignored) {
                return;
            } catch (Exception exception) {
                throw new Request.RequestException(configurationrequest, exception);
            }
        }
    }


    /**
     * Stores readTail(index) of the named domain's service as the request's value. It returns
     * false when no service has that name. It holds the factory's monitor, as
     * handle(ConfigurationRequest) does.
     */
    public synchronized boolean handleNamedIndex(NamedIndexRequest namedIndexRequest, EventContext context) throws Request.RequestException {
        try {
            RotatingFileLogService service = (RotatingFileLogService) getService(namedIndexRequest.getName());
            namedIndexRequest.setValue(service.readTail(namedIndexRequest.getIndex()));
            return true;
        } catch (ServiceNotFoundException ignored) {
            return false;
        } catch (Exception e) {
            throw new Request.RequestException(namedIndexRequest, e);
        }
    }

    /**
     * Unlike the other handlers, this one is not synchronized, and its failures are logged at
     * WARNING instead of thrown. After a failure the request is left without a log; a missing
     * service returns silently.
     */
    public void handle(DomainStatisticsRequest statisticsRequest, EventContext context) throws Request.RequestException {
        String domainName = statisticsRequest.getDomainName();
        try {
            RotatingFileLogService rotatingFileLogService = (RotatingFileLogService) getService(domainName);
            List<LogRecord> logrecords = rotatingFileLogService.getRecordsSince(statisticsRequest.getTimestamp());
            statisticsRequest.setLog(formatRecords(logrecords));
        } catch (ServiceNotFoundException ignored) {
            return;
        } catch (Exception exception) {
            logFailure(domainName, exception);
        }
    }

    /**
     * The base class attaches first, and then the two extra request types are registered; detach
     * removes them in reverse order before calling the base class.
     */
    @Override
    protected void attach() {
        super.attach();
        context.attach(this, NamedIndexRequest.class);
        context.attach(this, DomainStatisticsRequest.class);
    }


    @Override
    protected void detach() {
        context.detach(this, NamedIndexRequest.class);
        context.detach(this, DomainStatisticsRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        // Uses exact class equality, so only a plain FileLogServiceDescriptor is accepted.
        return FileLogServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor serviceDescriptor, EventContext context) {
        FileLogServiceDescriptor fileLogServiceDescriptor = (FileLogServiceDescriptor) serviceDescriptor;
        String domainName = context.getName();
        LogConfiguration logConfiguration = (LogConfiguration) getConfiguration(domainName);
        LogFileRotationPolicy rotationPolicy = createRotationPolicy(fileLogServiceDescriptor, domainName);
        return new RotatingFileLogService(RECORD_FORMAT, rotationPolicy, new LogRecordBuffer(logConfiguration.getMaxBufferRecords()), logConfiguration.getVerbose());
    }

    @Override
    protected void postDescriptorEvent(EventContext context, ServiceDescriptor serviceDescriptor) throws Exception {
        super.postDescriptorEvent(context, serviceDescriptor);
        FileLogServiceDescriptor fileLogServiceDescriptor = (FileLogServiceDescriptor) serviceDescriptor;
        String domainName = context.getName();
        String directory = RegexFunctions.currentDirectoryReplacer().then(RegexFunctions.domainReplacer(domainName)).evaluate(fileLogServiceDescriptor.getDirectory());
        // Two domains must not resolve to the same log directory.
        for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String otherDomainName = (String) entry.getKey();
            FileLogServiceDescriptor otherDescriptor = (FileLogServiceDescriptor) ((ServiceEntry) entry.getValue()).descriptor;
            if (otherDescriptor != serviceDescriptor) {
                String otherDirectory = RegexFunctions.currentDirectoryReplacer().then(RegexFunctions.domainReplacer(otherDomainName)).evaluate(otherDescriptor.getDirectory());
                if (otherDirectory.equalsIgnoreCase(directory))
                    throw new Exception(String.format(strings[1], otherDescriptor.getDirectory()));
            }
        }

    }

    /**
     * The strategy name is matched against strings[6], [4], [5] and [3], giving monthly, weekly,
     * daily or size-based rotation. Any other name falls back to daily. Each test calls equals on
     * the constant, so a null name also falls back instead of throwing. The resolved directory is
     * made absolute before it is handed to the policy.
     */
    protected LogFileRotationPolicy createRotationPolicy(FileLogServiceDescriptor fileLogServiceDescriptor, String domainName) {
        String strategyName = fileLogServiceDescriptor.getStrategyName();
        String directory = RegexFunctions.currentDirectoryReplacer().then(RegexFunctions.domainReplacer(domainName)).evaluate(fileLogServiceDescriptor.getDirectory());
        String absoluteDirectory = (new File(directory)).getAbsolutePath();
        if (strings[6].equals(strategyName))
            return new MonthlyFileLog(absoluteDirectory);
        if (strings[4].equals(strategyName))
            return new WeeklyFileLog(absoluteDirectory);
        if (strings[5].equals(strategyName))
            return new DailyFileLog(absoluteDirectory);
        if (strings[3].equals(strategyName))
            return new SizeFileLog(absoluteDirectory, fileLogServiceDescriptor.getFileSize());
        else {
            return new DailyFileLog(absoluteDirectory);
        }
    }

    private String formatRecords(List<LogRecord> records) {
        StringBuilder stringbuilder = new StringBuilder();

        LogRecord record;
        // The loop body fetches the record and the update clause appends its formatted text. This
        // method adds no separator between records, and an empty list yields "".
        for (Iterator<LogRecord> iterator = records.iterator(); iterator.hasNext(); stringbuilder.append(RECORD_FORMAT.format(record)))
            record = iterator.next();

        return stringbuilder.toString();
    }

    private void logFailure(String domainName, Throwable throwable) {
        // Checking the level first avoids the String.format work when WARNING is disabled.
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(strings[0], domainName), throwable);
    }

    static {
        strings = (new String[]{
                decodeString(toChars("")),
                decodeString(toChars("")),
                decodeString(toChars("")), decodeString(toChars("")),
                decodeString(toChars("")),
                decodeString(toChars("")),
                decodeString(toChars(""))
        });
    }

    private static char[] toChars(String chars) {
        char[] chArr = chars.toCharArray();
        if (chArr.length < 2) {
            chArr[0] = (char) (chArr[0] ^ 71);
        }
        return chArr;
    }

    /** @noinspection ALL */
    private static String decodeString(char[] chArr) {
        // Each character is XORed with a key picked by its position modulo 5 (29, 71, 3, 89, 71),
        // and the result is interned.
        for (int i = 0, chArrLength = chArr.length; i < chArrLength; i++) {
            char ch = chArr[i];
            int b = 0;
            switch (i % 5) {
                case 0:
                    b = 29;
                    break;
                case 1:
                    b = 71;
                    break;
                case 2:
                    b = 3;
                    break;
                case 3:
                    b = 89;
                    break;
                default:
                    b = 71;
                    break;
            }
            chArr[i] = (char) (ch ^ b);
        }

        return new String(chArr).intern();
    }
}
