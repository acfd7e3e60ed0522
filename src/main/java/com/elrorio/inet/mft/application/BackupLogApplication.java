/*
 * Runs a one-shot console job that fires a domain's stored log records as LogEvent objects. main
 * parses the command line, registers the Bouncy Castle provider and sets SSL defaults. The private
 * constructor then builds a file resource manager and the driver, persistent-state, domain and
 * audit services. run starts them in that order with this object as their event context, looks up
 * the domain named on the command line, announces and starts it, and replays its records. dispose
 * runs afterwards in every case and releases the services in reverse order.
 */
package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.BareRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.DomainStartupRequest;
import com.elrorio.inet.mft.LogEvent;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.RecordIteratorRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.subsystems.DBDriverRegistry;
import com.elrorio.inet.mft.subsystems.DBDriversService;
import com.elrorio.inet.mft.subsystems.FileDomainService;
import com.elrorio.inet.mft.subsystems.PersistentStateService;
import com.elrorio.inet.mft.subsystems.ServiceFileFactory;
import com.elrorio.inet.mft.subsystems.audit.DBLogService;
import com.elrorio.util.FileTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.transaction.JDKLogger;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.IOException;
import java.security.Security;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class BackupLogApplication extends CommonEventContext {

    /**
     * The only option the command line accepts; run reads its value as the name of the domain to
     * look up.
     */
    private static final PairOption domainOption = new PairOption(decodeString(decodeChars("")), decodeString(decodeChars("")), true, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(domainOption);

    private final FileResourceManager resourceManager;
    private final DBDriversService dbDriversService;
    private final PersistentStateService backupService;
    private final FileDomainService domainService;
    private final DBLogService auditService;

    /**
     * Text table built once at class load by the decoder pair at the bottom of the file; all 17
     * entries are read by index elsewhere in this class as messages, paths and service arguments.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public static void main(String[] args) {
        // Parsing happens before the try block, so a bad argument list prints usage and exits with
        // status 1 through initCommandLine rather than through the start-up error path.
        initCommandLine(args);
        try {
            logApplicationVersion();
            // The provider is registered before the SSL defaults and the services are initialised,
            // so it is already present when they need it.
            Security.addProvider(new BouncyCastleProvider());

            SSLContextTools.initDefaultParameters(strings[0]);

            // A failure while building the services lands in the catch below and exits with status
            // 1, whereas failures inside run are caught and logged there and do not change the
            // exit status.
            new BackupLogApplication().run();
        } catch (Exception e) {
            logErrorStartApplication(e);
            System.exit(1);
        }
    }

    private static void initCommandLine(String[] args) {
        try {
            commandLine.setArguments(args);
        } catch (Exception e) {
            System.out.println(strings[10] + commandLine);
            System.exit(1);
        }
    }

    private static void logApplicationVersion() {
        System.out.println(String.format(strings[15], strings[14]));
    }

    private static void logErrorStartApplication(Exception e) {
        System.out.println(strings[2]);
        e.printStackTrace(System.out);
    }

    /**
     * The directory named by strings[7] is created before any service is built. The resource
     * manager must exist before the service file factory, which receives it, and the audit service
     * is the only service built from that factory.
     */
    private BackupLogApplication() throws Exception {
        FileTools.createDirectory(strings[7]);
        resourceManager = createFileResourceManager();
        dbDriversService = createDBDriversService();
        backupService = createBackupService();
        domainService = createDomainService();
        ServiceFileFactory serviceFiles = createServiceFileFactory();
        auditService = new DBLogService(strings[6], serviceFiles, new LogConfiguration(false));
    }

    /**
     * Each service is started with this object as its event context before the domain lookup is
     * posted, and the domain is looked up, announced with a DomainCreatedEvent and started before
     * its records are read. Any Throwable is reported by logError, and the finally block disposes
     * the services whether or not the replay succeeded.
     */
    private void run() {
        try {
            resourceManager.start();
            dbDriversService.start(this);
            backupService.start(this);
            domainService.start(this);
            auditService.start(this);

            final String domainName = commandLine.getOptionValue(domainOption);
            final Domain domain = post(new DomainLookupRequest(domainName)).getDomain();
            post(new DomainCreatedEvent(domain, true));
            post(new DomainStartupRequest(domain));

            // The iterator comes from the domain itself and restoreLog closes it; the BareRequest
            // is posted to the domain only after the replay loop has ended.
            RecordIterator iterator = domain.post(new RecordIteratorRequest()).getIterator();
            restoreLog(domain, iterator);
            domain.post(new BareRequest());
            logSuccess();
        } catch (Throwable e) {
            logError(e);
        } finally {
            dispose();
        }
    }

    /**
     * Disposes in the reverse of the start order in run, ending with the resource manager, whose
     * stop failures are printed rather than thrown.
     */
    private void dispose() {
        auditService.dispose();
        domainService.dispose();
        backupService.dispose();
        dbDriversService.dispose();
        stopResourceManager();
    }

    /**
     * The working directory must exist before FileResourceManager is constructed on it, so the
     * same strings[13] path is used for both calls.
     */
    private FileResourceManager createFileResourceManager() throws Exception {
        FileTools.createDirectory(strings[13]);
        return new FileResourceManager("", strings[13], false, new JDKLogger(strings[12]));
    }

    private void stopResourceManager() {
        try {
            // Waits at most 5000 ms for the manager to shut down; any exception is printed and
            // swallowed so dispose can finish.
            resourceManager.stop(0, 5000L);
        } catch (Exception e) {
            logErrorStopResourceManager(e);
        }
    }

    private DBDriversService createDBDriversService() throws Exception {
        // The driver registry is loaded from the file at strings[1]; an error there propagates out
        // of the constructor to main, which exits with status 1.
        DBDriverRegistry registry = new DBDriverRegistry(new FileSource(strings[1]));
        return new DBDriversService(registry);
    }

    private PersistentStateService createBackupService() {
        return new PersistentStateService(ServerDefaults.backupDirectory, true);
    }

    private FileDomainService createDomainService() {
        return new FileDomainService(ServerDefaults.baseDirectory, strings[4], strings[5]);
    }

    private ServiceFileFactory createServiceFileFactory() {
        return new ServiceFileFactory(ServerDefaults.baseDirectory, strings[9], strings[8], resourceManager, ServerDefaults.serviceFileCodec, ServerDefaults.descriptorValue);
    }

    /**
     * Pulls records until the iterator returns null and fires each one as a LogEvent bound to the
     * domain. The loop condition uses ServerDefaults.enabled as read once on entry: when it is
     * true the body runs once, so at most one record is fired; when false, iteration continues to
     * the end. The iterator is closed in finally even if firing an event throws.
     */
    private void restoreLog(Domain domain, RecordIterator iterator) throws IOException {
        boolean controlFlag = ServerDefaults.enabled;
        try {
            do {
                LogRecord r;
                if ((r = iterator.next()) == null)
                    break;
                new LogEvent(domain, r).fire();
            } while (!controlFlag);
        } finally {
            iterator.close();
        }
    }

    private void logSuccess() {
        System.out.println(strings[3]);
    }

    private void logError(Throwable e) {
        System.out.println(strings[11] + e.getMessage());
        e.printStackTrace(System.out);
    }

    private void logErrorStopResourceManager(Exception e) {
        System.out.println(strings[16]);
        e.printStackTrace(System.out);
    }

    /**
     * Only for a one-character input is that single char XORed with '~' before decodeString runs;
     * longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '~');
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by its index modulo 5 from five constant chars; for example
     * index 7 gives 7 % 5 = 2 and uses '`'. The array is changed in place and the result is
     * interned, so equal texts share one String instance.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '(' : (i % 5 == 1 ? 'P' : (i % 5 == 2 ? '`' : (i % 5 == 3 ? '$' : '~')))));
        }
        return new String(chars).intern();
    }
}
