/*
 * Boots a file-transfer server process and owns every subsystem it runs. main sets up JDK logging
 * from a configuration file, logs the version, registers the Bouncy Castle security provider and
 * default SSL parameters, then builds a ServerApplication and calls start. The constructor only
 * creates objects, in an order set by their dependencies: the FileResourceManager comes first,
 * then the domain, administrator, log-search and DLP services, then the shared ServiceManager that
 * most later subsystems receive. start() starts them in a fixed order and, if any step throws,
 * calls dispose(), which shuts them down in mostly reverse order before rethrowing. Every path,
 * name and message comes from the static stringTable, filled once at class load by decodeChars and
 * decodeString.
 */
package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.functions.GetServerVersionFunction;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.subsystems.audit.AuditLogServiceFactory;
import com.elrorio.inet.mft.subsystems.audit.DBLogService;
import com.elrorio.inet.mft.subsystems.audit.FileLogSearchStore;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.inet.mft.subsystems.audit.SyslogRequestHandler;
import com.elrorio.inet.mft.subsystems.audit.W3CRecordCodec;
import com.elrorio.inet.mft.subsystems.authentication.AccountAuthenticationService2;
import com.elrorio.inet.mft.subsystems.authentication.CustomAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.DbAccessAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.DbAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.LdapAccessAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.LdapAuthenticationService2;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmAuthenticationHandler;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationHandler;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PhoneFactorServiceFactory;
import com.elrorio.inet.mft.subsystems.LicenseFeatureSet;
import com.elrorio.inet.mft.subsystems.LicenseKeyReader;
import com.elrorio.inet.mft.subsystems.ServerEventListener;
import com.elrorio.inet.mft.subsystems.LicenseValidator;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerService;
import com.elrorio.inet.mft.subsystems.DBDriverRegistry;
import com.elrorio.inet.mft.subsystems.AccountTemplateSubsystem;
import com.elrorio.inet.mft.subsystems.FileDlpRuleStore;
import com.elrorio.inet.mft.subsystems.DomainAccessServiceFactory;
import com.elrorio.inet.mft.subsystems.ServerStatusService;
import com.elrorio.inet.mft.subsystems.SetNode;
import com.elrorio.inet.mft.subsystems.AlertServiceFactory;
import com.elrorio.inet.mft.subsystems.LicenseStore;
import com.elrorio.inet.mft.subsystems.SelfRegistrationService;
import com.elrorio.inet.mft.subsystems.DirectoryMonitorService;
import com.elrorio.inet.mft.subsystems.management.ServerManagementServiceConfigurationFile;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.ServerManagementService;
import com.elrorio.inet.mft.subsystems.StatisticsSubsystemService;
import com.elrorio.inet.mft.subsystems.PersistentStateService;
import com.elrorio.inet.mft.subsystems.DBStoreServiceHandler;
import com.elrorio.inet.mft.subsystems.DlpRuleSynchronizer;
import com.elrorio.inet.mft.subsystems.PropertiesStore;
import com.elrorio.inet.mft.subsystems.ScheduledTransferServiceFactory;
import com.elrorio.inet.mft.subsystems.SelfRegistrationServiceFactory;
import com.elrorio.inet.mft.subsystems.DBDriversService;
import com.elrorio.inet.mft.subsystems.EventTriggerServiceFactory;
import com.elrorio.inet.mft.subsystems.WebServiceSource;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.DropZoneServiceFactory;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneSubsystem;
import com.elrorio.inet.mft.subsystems.reporting.ReportingServiceFactory;
import com.elrorio.inet.mft.subsystems.FileDomainService;
import com.elrorio.inet.mft.subsystems.searching.ContentReader;
import com.elrorio.inet.mft.subsystems.searching.IndexLocation;
import com.elrorio.inet.mft.subsystems.searching.LuceneSearchIndex;
import com.elrorio.inet.mft.subsystems.searching.ContentTypeExtractors;
import com.elrorio.inet.mft.subsystems.searching.MimeTypeDataFile;
import com.elrorio.inet.mft.subsystems.searching.PdfTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.OfficeTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.RtfTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.security.access.AccountAuthorizationServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.IPAccessServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.IPAuthorizationServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.ManagementAccessService;
import com.elrorio.inet.mft.subsystems.security.access.MaxConcurrentConnectionsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.MaxIPConnectionsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxDownloadsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxFileDownloadSizeServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxFileUploadSizeServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxSessionDownloadsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxSessionUploadsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxTransfersServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxUploadsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.UploadLimitServiceFactory;
import com.elrorio.inet.mft.subsystems.EmailServiceSubsystem;
import com.elrorio.inet.mft.subsystems.AdministratorService;
import com.elrorio.inet.mft.subsystems.FailoverService;
import com.elrorio.inet.mft.subsystems.transport.AftpTransportService;
import com.elrorio.inet.mft.subsystems.transport.FtpTransportService;
import com.elrorio.inet.mft.subsystems.transport.SftpServerSubsystem;
import com.elrorio.inet.mft.subsystems.transport.WebDavSubsystem;
import com.elrorio.inet.mft.subsystems.transport.http.HttpServiceFactory;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceFactory;
import com.elrorio.inet.mft.subsystems.AdministratorFile;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.JmxService;
import com.elrorio.inet.mft.subsystems.KeystoreService;
import com.elrorio.inet.mft.subsystems.WebService;
import com.elrorio.inet.mft.subsystems.LicenseEnforcementService;
import com.elrorio.inet.mft.subsystems.ServiceFileFactory;
import com.elrorio.inet.mft.subsystems.ResetPasswordService;
import com.elrorio.inet.mft.subsystems.JmxConfigurationFile;
import com.elrorio.inet.mft.subsystems.LicenseKeyLocator;
import com.elrorio.KeyPairSigner;
import com.elrorio.pgp.PGPKeystoreCodec;
import com.elrorio.CompositePipeline;
import com.elrorio.SignedTextDataFile;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.TimeSpan;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.transaction.JDKLogger;
import com.elrorio.util.io.transaction.TransactedFileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.jar.ManifestClassProvider;
import com.elrorio.util.keystore.CertificateMapCodec;
import com.elrorio.util.keystore.KeyPairMapCodec;
import com.elrorio.util.keystore.PublicKeyMapCodec;
import com.elrorio.util.keystore.SshPublicKeyString;
import com.elrorio.util.keystore.files.jce.DSAKeyPairReader;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;
import com.elrorio.util.keystore.files.jce.RSAKeyPairReader;
import com.elrorio.util.log.LogManagerTools;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;
import com.elrorio.util.net.ssl.KeystoreSSLContextFactory;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SSLParametersFile;

import java.security.Security;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Raw and unchecked warnings are suppressed class-wide because getFunctions returns a raw
 * Collection as Collection<Class> and createDataFile builds generic ComponentFile instances from
 * untyped codecs.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ServerApplication extends CommonEventContext {

    // Activated at the very start of start() and deactivated as the very last service step of
    // dispose(), so it brackets the life of every other subsystem.
    private RuntimeBootstrap runtimeConfig;
    // Shared by every TransactedFileSource built through getTransactedSource and by the
    // ServiceFileFactory. It must exist before any of them is built and be started before any
    // service starts.
    private FileResourceManager resourceManager;

    private LicenseEnforcementService licenseService;
    private DBDriversService dbDriversService;
    private KeystoreService keystoreService;
    private SearchingService searchingService;
    private DocumentViewerService documentViewerService;
    private ManagementAccessService managementAccessService;
    private EmailServiceSubsystem emailService;
    private ResetPasswordService resetPasswordService;
    private PersistentStateService backupService;
    private WebService webService;
    private SelfRegistrationService selfRegistrationService;
    private FileDomainService domainService;
    private FailoverService failoverService;
    private DlpRuleSynchronizer dlpRuleSynchronizer;

    private AdministratorService administratorService;
    private JmxService jmxService;
    private LogSearchService logSearchService;
    private DlpService dlpService;

    // Declared through the ServiceManager interface but always holds the ServiceFileFactory built
    // in initServiceFileFactory. The same instance is passed to every named subsystem from the
    // statistics service through the transport factories.
    private ServiceManager serviceFileFactory;

    private StatisticsSubsystemService ftpServerService;
    private AccountTemplateSubsystem sslServerService;
    private AccountAuthenticationService2 localAuthService;
    private CustomAuthenticationService passwordAuthService;
    private DbAccessAuthenticationService ldapAuthService;
    private DbAuthenticationService radiusAuthService;
    private LdapAccessAuthenticationService kerberosAuthService;
    private LdapAuthenticationService2 certificateAuthService;
    private NtlmAuthenticationHandler ntlmAuthService;
    private PamAuthenticationHandler pamAuthService;
    private PhoneFactorServiceFactory phoneAuthService;
    private DBStoreServiceHandler oneTimePasswordService;
    private ScheduledTransferServiceFactory scheduledTransferService;
    private EventTriggerServiceFactory eventTriggerService;
    private AuditLogServiceFactory auditLogService;
    private DBLogService auditArchiveService;
    private SyslogRequestHandler auditMonitorService;
    private TriggerServiceFactory triggerServiceFactory;
    private AlertServiceFactory alertService;
    private SetNode connectionsService;
    private ReportingServiceFactory reportingServiceFactory;

    private IPAccessServiceFactory ipAccessServiceFactory;
    private TimeAccessServiceFactory timeAccessServiceFactory;
    private IPAuthorizationServiceFactory ipAuthorizationServiceFactory;
    private AccountAuthorizationServiceFactory accountAuthorizationServiceFactory;
    private MaxConcurrentConnectionsServiceFactory maxConcurrentConnectionsServiceFactory;
    private MaxIPConnectionsServiceFactory maxIPConnectionsServiceFactory;
    private UploadLimitServiceFactory uploadLimitServiceFactory;
    private MaxFileDownloadSizeServiceFactory maxFileDownloadSizeServiceFactory;
    private MaxFileUploadSizeServiceFactory maxFileUploadSizeServiceFactory;
    private MaxSessionDownloadsServiceFactory maxSessionDownloadsServiceFactory;
    private MaxSessionUploadsServiceFactory maxSessionUploadsServiceFactory;
    private MaxDownloadsServiceFactory maxDownloadsServiceFactory;
    private MaxUploadsServiceFactory maxUploadsServiceFactory;
    private MaxTransfersServiceFactory maxTransfersServiceFactory;
    private PasswordComplianceServiceFactory passwordComplianceServiceFactory;

    private DirectoryMonitorService directoryMonitorService;
    private DropZoneSubsystem dropZoneService;
    private DropZoneServiceFactory dlpScanService;
    private ServerStatusService serverStatusService;
    private DomainAccessServiceFactory domainAccessService;

    private FtpTransportService sftpServiceFactory;
    private SftpServerSubsystem sftpProtocolFactory;
    private AftpTransportService aftpServiceFactory;
    private HttpServiceFactory httpServiceFactory;
    private WebDavSubsystem webDavServiceFactory;

    private AccountQuotaService accountQuotaService;
    private ServerManagementService serverManagementService;

    // Final, so it is assigned only at the end of the constructor. It is used only by the instance
    // logging helpers, which run after construction has finished.
    private final Logger logger;

    // If any step throws, including construction or any start step, the error is logged at SEVERE
    // and the JVM exits with status 1. start() has already called dispose() on any subsystems it
    // had built before it rethrows.
    public static void main(String[] args) {
        try {
            // Logging is configured before anything else, so the version line and any startup
            // failure go through the configured handlers.
            LogManagerTools.initLogManager(new FileSource(stringTable[89]));
            logApplicationVersion();
            // The provider is registered before construction because the keystore, PGP and SSL
            // objects built in the constructor may look up algorithms it supplies.
            Security.addProvider(new BouncyCastleProvider());
            // The same SSL parameters file (stringTable[3]) is later read again by the failover
            // and management SSL context factories.
            SSLContextTools.initDefaultParameters(stringTable[3]);

            new ServerApplication().start();
        } catch (Exception e) {
            logErrorStartApplication(e);

            System.exit(1);
        }
    }

    // A static logger is used here because no instance exists yet. Entry 31 is the same logger
    // name the instance logger uses, so both lines land in one log. Entry 5 is also the version
    // given to GetServerVersionFunction and the management service.
    private static void logApplicationVersion() {
        java.util.logging.Logger.getLogger(stringTable[31]).log(Level.INFO, String.format(stringTable[116], stringTable[5]));
    }

    // Also static, since construction may fail before the instance logger is assigned.
    private static void logErrorStartApplication(Exception e) {
        java.util.logging.Logger.getLogger(stringTable[31]).log(Level.SEVERE, stringTable[98], e);
    }

    // Each step only builds objects and starts nothing. The order matters because later
    // constructors receive references built by earlier steps, and a step that runs before its
    // dependency would pass null.
    private ServerApplication() throws Exception {
        // The base directory is created up front so the file-backed sources built below have a
        // place to live.
        FileTools.createDirectory(stringTable[53]);
        runtimeConfig = new RuntimeBootstrap(ServerDefaults.oneMinute);
        // Must come before any getTransactedSource call and before initServiceFileFactory, since
        // both bind to resourceManager.
        initFileResourceManager();
        licenseService = createLicenseService();
        dbDriversService = createDBDriversService();
        keystoreService = createKeystoreService();
        searchingService = createSearchingService();
        documentViewerService = createDocumentViewerService();
        managementAccessService = createManagementAccessService();
        emailService = createEmailService();
        resetPasswordService = createResetLostPasswordService();
        backupService = createBackupService();
        webService = createWebService();
        selfRegistrationService = createSelfRegistrationService();
        // Built early because the administrator, failover, log-search, DLP, drop-zone scan,
        // domain-access and management services all receive this instance.
        domainService = createDomainService();
        // Needs domainService, which the line above has just assigned.
        failoverService = createFailoverService();
        dlpRuleSynchronizer = new DlpRuleSynchronizer();
        // Needs domainService, and must run before initJmxService, which hands
        // administratorService to JmxService.
        initAdministratorService();
        initJmxService();
        // The log-search and DLP services must exist before the reporting, trigger, transport and
        // management services that receive them.
        initLogSearchService();
        initDlpService();
        // After this line serviceFileFactory is non-null. Every subsystem constructed below takes
        // it as its service manager.
        initServiceFileFactory();
        ftpServerService = new StatisticsSubsystemService(stringTable[35], serviceFileFactory);
        sslServerService = new AccountTemplateSubsystem(stringTable[43], serviceFileFactory);
        localAuthService = new AccountAuthenticationService2(stringTable[39], serviceFileFactory);
        passwordAuthService = new CustomAuthenticationService(stringTable[41], serviceFileFactory);
        ldapAuthService = new DbAccessAuthenticationService(stringTable[40], serviceFileFactory);
        radiusAuthService = new DbAuthenticationService(stringTable[38], serviceFileFactory);
        kerberosAuthService = new LdapAccessAuthenticationService(stringTable[42], serviceFileFactory);
        certificateAuthService = new LdapAuthenticationService2(stringTable[32], serviceFileFactory);
        ntlmAuthService = new NtlmAuthenticationHandler(stringTable[49], serviceFileFactory);
        pamAuthService = new PamAuthenticationHandler(stringTable[50], serviceFileFactory);
        phoneAuthService = new PhoneFactorServiceFactory(stringTable[13], serviceFileFactory);
        oneTimePasswordService = new DBStoreServiceHandler(stringTable[18], serviceFileFactory);
        // These two take extra name and codec pairs from ServerDefaults, one pair based on
        // accounts and one on groups, beside the usual name and manager.
        scheduledTransferService = new ScheduledTransferServiceFactory(stringTable[36], serviceFileFactory, stringTable[15], ServerDefaults.accountsCodec, stringTable[56], ServerDefaults.groupsCodec);
        eventTriggerService = new EventTriggerServiceFactory(stringTable[34], serviceFileFactory, stringTable[21], ServerDefaults.accountCodec, stringTable[57], ServerDefaults.groupCodec);
        // The two audit log services each get their own LogConfiguration built with false rather
        // than sharing one.
        auditLogService = new AuditLogServiceFactory(stringTable[54], serviceFileFactory, new LogConfiguration(false));
        auditArchiveService = new DBLogService(stringTable[44], serviceFileFactory, new LogConfiguration(false));
        auditMonitorService = new SyslogRequestHandler(stringTable[25], serviceFileFactory);
        // Needs dlpService and searchingService, both assigned above, and the function classes
        // read by getFunctions.
        initTriggerServiceFactory(serviceFileFactory);
        // The alert service is handed a ServerEventListener wrapping this application, so it is
        // tied to this object as its event context.
        alertService = new AlertServiceFactory(stringTable[55], serviceFileFactory, new ServerEventListener(this));
        connectionsService = new SetNode();
        // Reporting reads logs through the same logSearchService instance that the management
        // service later receives.
        reportingServiceFactory = new ReportingServiceFactory(stringTable[17], serviceFileFactory, logSearchService);
        ipAccessServiceFactory = new IPAccessServiceFactory(stringTable[51], serviceFileFactory);
        timeAccessServiceFactory = new TimeAccessServiceFactory(stringTable[30], serviceFileFactory);
        ipAuthorizationServiceFactory = new IPAuthorizationServiceFactory(stringTable[16], serviceFileFactory);
        accountAuthorizationServiceFactory = new AccountAuthorizationServiceFactory(stringTable[14], serviceFileFactory);
        maxConcurrentConnectionsServiceFactory = new MaxConcurrentConnectionsServiceFactory(stringTable[20], serviceFileFactory);
        maxIPConnectionsServiceFactory = new MaxIPConnectionsServiceFactory(stringTable[46], serviceFileFactory);
        uploadLimitServiceFactory = new UploadLimitServiceFactory(stringTable[19], serviceFileFactory);
        maxFileDownloadSizeServiceFactory = new MaxFileDownloadSizeServiceFactory(stringTable[28], serviceFileFactory);
        maxFileUploadSizeServiceFactory = new MaxFileUploadSizeServiceFactory(stringTable[29], serviceFileFactory);
        maxSessionDownloadsServiceFactory = new MaxSessionDownloadsServiceFactory(stringTable[48], serviceFileFactory);
        maxSessionUploadsServiceFactory = new MaxSessionUploadsServiceFactory(stringTable[22], serviceFileFactory);
        maxDownloadsServiceFactory = new MaxDownloadsServiceFactory(stringTable[37], serviceFileFactory);
        maxUploadsServiceFactory = new MaxUploadsServiceFactory(stringTable[45], serviceFileFactory);
        maxTransfersServiceFactory = new MaxTransfersServiceFactory(stringTable[52], serviceFileFactory);
        passwordComplianceServiceFactory = new PasswordComplianceServiceFactory(stringTable[26], serviceFileFactory);
        // A separate init method because the constructor call carries extra configuration, a codec
        // and a numeric argument beyond name and manager.
        initDirectoryMonitorService();
        dropZoneService = new DropZoneSubsystem(stringTable[24], serviceFileFactory);
        dlpScanService = new DropZoneServiceFactory(stringTable[27], serviceFileFactory, domainService);
        serverStatusService = new ServerStatusService(stringTable[33], serviceFileFactory);
        domainAccessService = new DomainAccessServiceFactory(stringTable[47], serviceFileFactory, domainService);
        // The first transport. It and the four below all get the same dlpService and
        // searchingService, so uploads on any protocol reach the same DLP rules and search index.
        sftpServiceFactory = new FtpTransportService(stringTable[23], serviceFileFactory, ServerDefaults.ftpConfiguration, dlpService, searchingService);
        sftpProtocolFactory = createSftpServiceFactory(serviceFileFactory);
        aftpServiceFactory = createAftpServiceFactory(serviceFileFactory);
        httpServiceFactory = createHttpServiceFactory(serviceFileFactory);
        webDavServiceFactory = createWebDavServiceFactory(serviceFileFactory);
        accountQuotaService = createAccountQuotaService();
        // Built last among services because it needs domainService, administratorService,
        // logSearchService and dlpService, all assigned above.
        serverManagementService = createManagementService();
        // Sets a static field, so any GetServerVersionFunction reports the version from entry 5,
        // the same value logged in logApplicationVersion.
        GetServerVersionFunction.VERSION = stringTable[5];
        logger = java.util.logging.Logger.getLogger(stringTable[31]);
    }


    // The elapsed time covers only start(), not construction. On any exception dispose() tears
    // everything down, even subsystems that never started, and then the original exception is
    // rethrown to main.
    private void start() throws Exception {
        TimeSpan applicationStartTimeSpan = new TimeSpan();
        try {
            // The hook is registered first, so it is in place even if a later start step hangs or
            // the process is stopped mid-startup. It is handed this instance.
            setShutdownHook();
            runtimeConfig.activate();
            // Started before any service so the transacted file sources that services read on
            // start are bound to a running manager.
            resourceManager.start();
            licenseService.start(this);
            dbDriversService.start(this);
            keystoreService.start(this);
            searchingService.start(this);
            documentViewerService.start(this);
            managementAccessService.start(this);
            emailService.start(this);
            resetPasswordService.start(this);
            backupService.start(this);
            webService.start(this);
            selfRegistrationService.start(this);
            // start() here and startDomains() further down are separate. Domains are started only
            // after every transport and the quota service are up.
            domainService.start(this);
            // JMX is started before failover, although failoverService was constructed before
            // jmxService.
            jmxService.start(this);
            failoverService.start(this);
            dlpRuleSynchronizer.start(this);
            logSearchService.start(this);
            dlpService.start(this);
            ftpServerService.start(this);
            sslServerService.start(this);
            localAuthService.start(this);
            passwordAuthService.start(this);
            ldapAuthService.start(this);
            radiusAuthService.start(this);
            kerberosAuthService.start(this);
            certificateAuthService.start(this);
            ntlmAuthService.start(this);
            pamAuthService.start(this);
            phoneAuthService.start(this);
            oneTimePasswordService.start(this);
            scheduledTransferService.start(this);
            eventTriggerService.start(this);
            auditLogService.start(this);
            auditArchiveService.start(this);
            auditMonitorService.start(this);
            triggerServiceFactory.start(this);
            reportingServiceFactory.start(this);
            alertService.start(this);
            connectionsService.start(this);
            ipAccessServiceFactory.start(this);
            timeAccessServiceFactory.start(this);
            ipAuthorizationServiceFactory.start(this);
            accountAuthorizationServiceFactory.start(this);
            maxConcurrentConnectionsServiceFactory.start(this);
            maxIPConnectionsServiceFactory.start(this);
            uploadLimitServiceFactory.start(this);
            maxFileDownloadSizeServiceFactory.start(this);
            maxFileUploadSizeServiceFactory.start(this);
            maxSessionDownloadsServiceFactory.start(this);
            maxSessionUploadsServiceFactory.start(this);
            maxDownloadsServiceFactory.start(this);
            maxUploadsServiceFactory.start(this);
            maxTransfersServiceFactory.start(this);
            passwordComplianceServiceFactory.start(this);
            directoryMonitorService.start(this);
            dropZoneService.start(this);
            dlpScanService.start(this);
            serverStatusService.start(this);
            domainAccessService.start(this);
            sftpServiceFactory.start(this);
            sftpProtocolFactory.start(this);
            aftpServiceFactory.start(this);
            httpServiceFactory.start(this);
            webDavServiceFactory.start(this);
            accountQuotaService.start(this);
            // Runs after all transport factories and accountQuotaService have started and before
            // the management service opens.
            domainService.startDomains();
            serverManagementService.start(this);
            // The license is persisted only once every subsystem has started, so a failed startup
            // never writes it.
            licenseService.persistLicense();
            // This runs after the management service starts. A failure here is logged and does not
            // fail startup.
            registerSearchingServiceJMXSupport();
            logApplicationStarted(applicationStartTimeSpan.getElapsedMillis());
        } catch (Exception e) {
            dispose();

            throw e;
        }
    }

    // Publishes a SearchingServiceStatistics view of searchingService through JMX. Any exception
    // is logged at WARNING and swallowed, so startup continues without the statistics bean.
    private void registerSearchingServiceJMXSupport() {
        try {
            jmxService.register(stringTable[79], new SearchingServiceStatistics(searchingService));
        } catch (Exception e) {
            logError(stringTable[78], e);
        }
    }

    // Final and package-private so objects outside this class, such as the ShutdownHook that is
    // given this instance, can reach it. It also runs when start() fails. It disposes the DLP and
    // log-search services first, then the management service, then stops domains, and after that
    // mostly reverses the start order. The resource manager is stopped and runtimeConfig
    // deactivated only after every service.
    final void dispose() {
        dlpService.dispose();
        logSearchService.dispose();
        serverManagementService.dispose();
        // Domains are stopped right after the management service is disposed and before any
        // transport is disposed. domainService itself is disposed much later, after the services
        // that use it.
        domainService.stopDomains();
        accountQuotaService.dispose();
        webDavServiceFactory.dispose();
        httpServiceFactory.dispose();
        aftpServiceFactory.dispose();
        sftpProtocolFactory.dispose();
        sftpServiceFactory.dispose();
        domainAccessService.dispose();
        serverStatusService.dispose();
        dlpScanService.dispose();
        dropZoneService.dispose();
        directoryMonitorService.dispose();
        passwordComplianceServiceFactory.dispose();
        maxTransfersServiceFactory.dispose();
        maxUploadsServiceFactory.dispose();
        maxDownloadsServiceFactory.dispose();
        maxSessionUploadsServiceFactory.dispose();
        maxSessionDownloadsServiceFactory.dispose();
        maxFileUploadSizeServiceFactory.dispose();
        maxFileDownloadSizeServiceFactory.dispose();
        uploadLimitServiceFactory.dispose();
        maxIPConnectionsServiceFactory.dispose();
        maxConcurrentConnectionsServiceFactory.dispose();
        accountAuthorizationServiceFactory.dispose();
        ipAuthorizationServiceFactory.dispose();
        timeAccessServiceFactory.dispose();
        ipAccessServiceFactory.dispose();
        connectionsService.dispose();
        alertService.dispose();
        reportingServiceFactory.dispose();
        triggerServiceFactory.dispose();
        auditMonitorService.dispose();
        auditArchiveService.dispose();
        auditLogService.dispose();
        eventTriggerService.dispose();
        scheduledTransferService.dispose();
        oneTimePasswordService.dispose();
        phoneAuthService.dispose();
        pamAuthService.dispose();
        ntlmAuthService.dispose();
        certificateAuthService.dispose();
        kerberosAuthService.dispose();
        radiusAuthService.dispose();
        ldapAuthService.dispose();
        passwordAuthService.dispose();
        localAuthService.dispose();
        sslServerService.dispose();
        ftpServerService.dispose();
        domainService.dispose();
        dlpRuleSynchronizer.dispose();
        failoverService.dispose();
        jmxService.dispose();
        selfRegistrationService.dispose();
        webService.dispose();
        backupService.dispose();
        resetPasswordService.dispose();
        emailService.dispose();
        managementAccessService.dispose();
        documentViewerService.dispose();
        searchingService.dispose();
        keystoreService.dispose();
        dbDriversService.dispose();
        licenseService.dispose();
        // Comes after every service dispose, because services may still write through transacted
        // sources bound to this manager while they shut down.
        stopResourceManager();
        runtimeConfig.deactivate();
        logApplicationDisposed();
    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
    }

    // The work directory is created before the FileResourceManager is built on it. The manager
    // logs through a JDKLogger, so its messages go to the same JDK logging set up in main.
    private void initFileResourceManager() throws Exception {
        FileTools.createDirectory(stringTable[84]);
        resourceManager = new FileResourceManager("", stringTable[84], false, new JDKLogger(stringTable[83]));
    }

    // Stops with a 5000 ms timeout, which is the second parameter of the commons-transaction stop
    // call. Any failure is logged at WARNING and not rethrown, so dispose still deactivates
    // runtimeConfig and logs the disposed message.
    private void stopResourceManager() {
        try {
            resourceManager.stop(0, 5000L);
        } catch (Exception e) {
            logErrorStopResourceManager(e);
        }
    }

    // Builds the license check from a signed data file verified with an embedded SSH public key
    // and a pipeline of key reader, feature set and key locator. A validator and a LicenseStore
    // backed by a transacted file complete it, and start() later calls persistLicense on that
    // store.
    private LicenseEnforcementService createLicenseService() throws Exception {
        // The signer is created from the public key parsed out of an SSH-format key string, with
        // null as the second argument.
        KeyPairSigner keyPairSigner = KeyPairSigner.create(new SshPublicKeyString(stringTable[74]).getPublicKey().getKey(), null);

        SignedTextDataFile signedDataFile = new SignedTextDataFile(new FileSource(stringTable[65]), keyPairSigner, stringTable[70], stringTable[64], stringTable[66], stringTable[68], stringTable[67]);

        LicenseKeyReader keyReader = new LicenseKeyReader(ServerDefaults.licenseValue1);
        LicenseFeatureSet featureSet = new LicenseFeatureSet();
        LicenseKeyLocator keyLocator = new LicenseKeyLocator(stringTable[73], ServerDefaults.generalValues);
        // The pipeline composes the three stages in this argument order: key reader, feature set,
        // key locator.
        CompositePipeline pipeline = new CompositePipeline(keyReader, featureSet, keyLocator);
        LicenseValidator licenseValidator = new LicenseValidator(stringTable[63], stringTable[69]);
        return new LicenseEnforcementService(signedDataFile, ServerDefaults.license, pipeline, licenseValidator, ServerDefaults.handlersByName, ServerDefaults.defaultHandler, stringTable[72], new LicenseStore(getTransactedSource(stringTable[71]), stringTable[62]));
    }

    // The driver registry is read through a transacted source, so its writes share the resource
    // manager with the other transacted files.
    private DBDriversService createDBDriversService() throws Exception {
        DBDriverRegistry dbRegistry = new DBDriverRegistry(getTransactedSource(stringTable[80]));
        return new DBDriversService(dbRegistry);
    }

    // Builds six keystore files, each a ComponentFile over a Blowfish-enciphered transacted source
    // keyed by a string code. The files hold certificates, public keys, trusted certificates,
    // trusted public keys, RSA and DSA key pairs, and a PGP keystore.
    private KeystoreService createKeystoreService() throws Exception {
        DataFile certificates = new ComponentFile(getTransactedSource(stringTable[103], stringTable[99]), new CertificateMapCodec());

        DataFile publicKeys = new ComponentFile(getTransactedSource(stringTable[101], stringTable[106]), new PublicKeyMapCodec(new JCEPublicKeyReader(stringTable[112], null), new JCEPublicKeyReader(stringTable[104], null), new JCEPublicKeyReader(stringTable[108], null)));

        DataFile trustedCertificates = new ComponentFile(getTransactedSource(stringTable[102], stringTable[113]), new CertificateMapCodec());

        DataFile trustedPublicKeys = new ComponentFile(getTransactedSource(stringTable[111], stringTable[114]), new PublicKeyMapCodec(new JCEPublicKeyReader(stringTable[112], null), new JCEPublicKeyReader(stringTable[104], null), new JCEPublicKeyReader(stringTable[108], null)));

        // The RSA and DSA key pair readers are built from the same entry, stringTable[100].
        KeyPairMapCodec keypairCodec = new KeyPairMapCodec(new RSAKeyPairReader(stringTable[100]), new DSAKeyPairReader(stringTable[100]));
        DataFile keypairs = new ComponentFile(getTransactedSource(stringTable[107], stringTable[105]), keypairCodec);

        PGPKeystoreCodec pgpCodec = new PGPKeystoreCodec();
        DataFile pgpKeystore = new ComponentFile(getTransactedSource(stringTable[110], stringTable[109]), pgpCodec);

        return new KeystoreService(certificates, publicKeys, trustedCertificates, trustedPublicKeys, keypairs, pgpKeystore);
    }


    // Builds full-text search: a settings file read through a plain FileSource, neither transacted
    // nor enciphered, plus a content-type registry mapping MIME types to text extractors and a
    // Lucene index that uses that registry.
    private SearchingService createSearchingService() throws Exception {
        DataFile searchingDataFile = createDataFile(new FileSource(stringTable[132]));
        ContentReader plainTextExtractor = new ContentReader();
        RtfTextExtractor rtfTextExtractor = new RtfTextExtractor();
        PdfTextExtractor pdfTextExtractor = new PdfTextExtractor();
        OfficeTextExtractor officeTextExtractor = new OfficeTextExtractor();

        // The MIME type data file is what ContentTypeExtractors uses to work out a file's type.
        // Extractors are then keyed by the type names registered below.
        MimeTypeDataFile mimeTypeDataFile = new MimeTypeDataFile(new FileSource(stringTable[131]));

        // register returns the registry, which allows the chain. It maps 17 type entries in all:
        // 11 to the plain-text reader, 2 to RTF, 1 to PDF and 3 to the Office extractor. One
        // extractor instance is shared across all entries of its kind.
        ContentTypeExtractors contentTypeExtractors = new ContentTypeExtractors(mimeTypeDataFile)
                .register(stringTable[138], plainTextExtractor)
                .register(stringTable[128], plainTextExtractor)
                .register(stringTable[145], plainTextExtractor)
                .register(stringTable[148], plainTextExtractor)
                .register(stringTable[139], plainTextExtractor)
                .register(stringTable[129], plainTextExtractor)
                .register(stringTable[126], plainTextExtractor)
                .register(stringTable[130], plainTextExtractor)
                .register(stringTable[137], plainTextExtractor)
                .register(stringTable[142], plainTextExtractor)
                .register(stringTable[141], plainTextExtractor)
                .register(stringTable[127], rtfTextExtractor)
                .register(stringTable[140], rtfTextExtractor)
                .register(stringTable[149], pdfTextExtractor)
                .register(stringTable[135], officeTextExtractor)
                .register(stringTable[146], officeTextExtractor)
                .register(stringTable[147], officeTextExtractor);

        IndexLocation indexLocation = new IndexLocation(stringTable[134], stringTable[133], stringTable[136], stringTable[144]);
        // The index receives the same extractor registry, so adding a register call above is all
        // it takes for the index to read a new content type.
        LuceneSearchIndex searchIndex = new LuceneSearchIndex(indexLocation, stringTable[143], 10000, contentTypeExtractors);

        return new SearchingService(searchingDataFile, ServerDefaults.searchingConfiguration, searchIndex);
    }

    // Reads administrators from an unenciphered transacted XML file. Must run after domainService
    // is built, since AdministratorService receives it.
    private void initAdministratorService() throws Exception {
        AdministratorFile administratorFile = new AdministratorFile(new ComponentFile(getTransactedSource(stringTable[58]), new ComponentCodec(new XMLDataReader(), new XMLDataWriter())));
        administratorService = new AdministratorService(administratorFile, domainService);
    }

    // Quota data is kept in an XML file enciphered with the key and IV held in ServerDefaults for
    // quotas.
    private AccountQuotaService createAccountQuotaService() throws Exception {
        DataFile accountQuotaDataFile = createDataFile(stringTable[8], ServerDefaults.accountQuotaKey, ServerDefaults.accountQuotaIv);
        return new AccountQuotaService(accountQuotaDataFile);
    }

    private DocumentViewerService createDocumentViewerService() {
        return new DocumentViewerService(stringTable[115]);
    }

    // Access rules are read from an XML file enciphered with their own key and IV pair, plus fixed
    // configuration from ServerDefaults.
    private ManagementAccessService createManagementAccessService() throws Exception {
        DataFile accessFile = createDataFile(stringTable[119], ServerDefaults.managementAccessKey, ServerDefaults.managementAccessIv);
        return new ManagementAccessService(accessFile, ServerDefaults.managementAccessConfiguration);
    }

    // The template file and the properties file are both enciphered with the same email key and IV
    // pair.
    private EmailServiceSubsystem createEmailService() throws Exception {
        DataFile emailTemplate = createDataFile(stringTable[12], ServerDefaults.emailKey, ServerDefaults.emailIv);
        DataFile properties = createDataFile(stringTable[11], ServerDefaults.emailKey, ServerDefaults.emailIv);
        return new EmailServiceSubsystem(emailTemplate, ServerDefaults.emailConfiguration, properties, ServerDefaults.defaultProperties);
    }

    // Tokens are stored in their own enciphered XML file.
    private ResetPasswordService createResetLostPasswordService() throws Exception {
        DataFile tokensDataFile = createDataFile(stringTable[97], ServerDefaults.resetPasswordKey, ServerDefaults.resetPasswordIv);
        return new ResetPasswordService(tokensDataFile);
    }

    // Points the backup service at ServerDefaults.backupDirectory, passing true as its flag.
    private PersistentStateService createBackupService() {
        return new PersistentStateService(ServerDefaults.backupDirectory, true);
    }

    // The web configuration is a transacted, unenciphered file. The PropertiesStore uses entries
    // 61 and 60, the same entries the HTTP factory receives as its arguments.
    private WebService createWebService() throws Exception {
        WebServiceSource webServiceSource = new WebServiceSource(getTransactedSource(stringTable[122]));
        PropertiesStore propertiesStore = new PropertiesStore("", stringTable[61], stringTable[121], stringTable[123], stringTable[60], stringTable[124]);
        return new WebService(webServiceSource, ServerDefaults.webConfiguration, propertiesStore, ServerDefaults.webFile, stringTable[120]);
    }

    // Combines a plain XML configuration file with a factory that locates registration method
    // classes under a base package through a class-name pattern. Registration profiles are read
    // with an XML codec.
    private SelfRegistrationService createSelfRegistrationService() throws Exception {
        DataFile configurationFile = createDataFile(new FileSource(stringTable[150]));
        String basePackage = stringTable[151];
        String methodClassNamePattern = stringTable[152];
        ComponentCodec profileCodec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());

        SelfRegistrationServiceFactory registrationServiceFactory = new SelfRegistrationServiceFactory(ServerDefaults.baseDirectory, basePackage, methodClassNamePattern, profileCodec);
        return new SelfRegistrationService(configurationFile, registrationServiceFactory, ServerDefaults.selfRegistrationDescriptor);
    }

    // Must run after initAdministratorService, since JmxService is given administratorService,
    // which is still null before that call.
    private void initJmxService() throws Exception {
        JmxConfigurationFile jmxConfigurationFile = new JmxConfigurationFile(getTransactedSource(stringTable[0]));
        jmxService = new JmxService(jmxConfigurationFile, ServerDefaults.jmxConfiguration, administratorService);
    }

    // Builds the failover link: an enciphered XML state file, a connector factory on a cached
    // daemon thread pool, SSL from a keystore file, a client manager, and a heartbeat whose
    // listener is a HeartBeat.NullListener.
    private FailoverService createFailoverService() throws Exception {
        DataFile failoverDataFile = createDataFile(stringTable[91], ServerDefaults.failoverKey, ServerDefaults.failoverIv);
        SocketConnectorFactory clientHandlerFactory = new SocketConnectorFactory(5, null, null, Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(stringTable[93])), ServerDefaults.messageCodec);
        SocketSslConnectionProtector connectionProtector = new SocketSslConnectionProtector();
        // Uses the same SSL protocol entry, keystore password entry and SSL parameters file as the
        // management service, but reads a different keystore file (entry 92 rather than 4).
        KeystoreSSLContextFactory contextFactory = new KeystoreSSLContextFactory(stringTable[1], JCE.keyStoreFile(new FileSource(stringTable[92]), stringTable[6]), stringTable[6], new SSLParametersFile(new FileSource(stringTable[3])), false);
        ClientManager clientManager = new ClientManager(3, clientHandlerFactory, contextFactory, connectionProtector, new ManagerConfiguration(stringTable[94], 10880, 10000L, "", ""));
        HeartBeat.NullListener listener = new HeartBeat.NullListener();
        HeartBeat heartBeat = new HeartBeat(5000L, listener);
        return new FailoverService(failoverDataFile, ServerDefaults.failoverConfiguration, clientManager, heartBeat, domainService);
    }

    // The management service gets the connector and SSL setup plus the domain, administrator,
    // log-search and DLP services. The four algorithm name arrays are the key sets of the same
    // ServerDefaults maps that createSftpServiceFactory passes to the SFTP subsystem, so both list
    // the same names.
    private ServerManagementService createManagementService() throws Exception {
        ServerManagementServiceConfigurationFile configurationFile = new ServerManagementServiceConfigurationFile(getTransactedSource(stringTable[2]));
        SocketConnectorFactory clientHandlerFactory = new SocketConnectorFactory(5, null, null, Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(stringTable[7])), ServerDefaults.messageCodec);
        SocketSslConnectionProtector connectionProtector = new SocketSslConnectionProtector();
        KeystoreSSLContextFactory contextFactory = new KeystoreSSLContextFactory(stringTable[1], JCE.keyStoreFile(new FileSource(stringTable[4]), stringTable[6]), stringTable[6], new SSLParametersFile(new FileSource(stringTable[3])), false);
        // Each array is presized with size(), so toArray fills it exactly. With three key
        // exchangers, for example, toArray(new String[3]) returns that same three-slot array.
        return new ServerManagementService(3, stringTable[5], configurationFile, clientHandlerFactory, contextFactory, connectionProtector, domainService, administratorService, logSearchService, dlpService, ServerDefaults.supportedCipherSuites, ServerDefaults.supportedProtocols, ServerDefaults.keyExchangers.keySet().toArray(new String[ServerDefaults.keyExchangers.size()]), ServerDefaults.cipherFactories.keySet().toArray(new String[ServerDefaults.cipherFactories.size()]), ServerDefaults.macFactories.keySet().toArray(new String[ServerDefaults.macFactories.size()]), ServerDefaults.compressionFactories.keySet().toArray(new String[ServerDefaults.compressionFactories.size()]));
    }

    // The domain service is rooted at ServerDefaults.baseDirectory, the same root used by the
    // log-search, DLP and service file stores.
    private FileDomainService createDomainService() {
        return new FileDomainService(ServerDefaults.baseDirectory, stringTable[118], stringTable[117]);
    }

    // Uses the static factory LogSearchService.create over a file store under the base directory.
    // The store keeps its data as XML and reads records with a W3C record codec.
    private void initLogSearchService() {
        FileLogSearchStore logFileStore = new FileLogSearchStore(ServerDefaults.baseDirectory, stringTable[10], new ComponentCodec(new XMLDataReader(), new XMLDataWriter()), new W3CRecordCodec());
        logSearchService = LogSearchService.create(domainService, logFileStore);
    }

    // DLP rules live in a file store under the base directory, starting from the default rules in
    // ServerDefaults.dlpRules.
    private void initDlpService() {
        FileDlpRuleStore ruleStore = new FileDlpRuleStore(ServerDefaults.baseDirectory, stringTable[86], new ComponentCodec(new XMLDataReader(), new XMLDataWriter()), ServerDefaults.dlpRules);
        dlpService = new DlpService(ruleStore, domainService);
    }

    // Must run after initServiceFileFactory, since it passes serviceFileFactory as its manager.
    private void initDirectoryMonitorService() {
        directoryMonitorService = new DirectoryMonitorService(stringTable[87], serviceFileFactory, ServerDefaults.directoryMonitorConfiguration, stringTable[88], ServerDefaults.descriptorCodec, 1000);
    }

    // Binds the service files to resourceManager, so initFileResourceManager must have run first.
    // It uses ServerDefaults.serviceFileCodec for the service files themselves.
    private void initServiceFileFactory() {
        serviceFileFactory = new ServiceFileFactory(ServerDefaults.baseDirectory, stringTable[75], stringTable[76], resourceManager, ServerDefaults.serviceFileCodec, ServerDefaults.descriptorValue);
    }

    // SFTP gets its own cached daemon thread pool, named by entry 96. It also gets the key
    // exchange, cipher, MAC and compression maps whose key sets the management service advertises.
    private SftpServerSubsystem createSftpServiceFactory(ServiceManager serviceManager) {
        ExecutorService executorService = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(stringTable[96]));
        return new SftpServerSubsystem(stringTable[95], serviceManager, ServerDefaults.sftpConfiguration, ServerDefaults.keyExchangers, ServerDefaults.cipherFactories, ServerDefaults.macFactories, ServerDefaults.compressionFactories, executorService, dlpService, searchingService);
    }

    // The third transport also gets its own named cached daemon thread pool.
    private AftpTransportService createAftpServiceFactory(ServiceManager serviceManager) {
        return new AftpTransportService(stringTable[81], serviceManager, ServerDefaults.aftpConfiguration, Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(stringTable[82])), dlpService, searchingService);
    }

    // Entry 61 is passed both as the service name and as the fourth argument, and entry 60 is
    // shared with the WebDAV factory and the PropertiesStore.
    private HttpServiceFactory createHttpServiceFactory(ServiceManager serviceManager) {
        return new HttpServiceFactory(stringTable[61], serviceManager, stringTable[60], stringTable[61], dlpService, searchingService);
    }

    // Mirrors the HTTP factory: entry 90 serves as both name and fourth argument, and entry 60 is
    // the shared third argument.
    private WebDavSubsystem createWebDavServiceFactory(ServiceManager serviceManager) {
        return new WebDavSubsystem(stringTable[90], serviceManager, stringTable[60], stringTable[90], dlpService, searchingService);
    }

    // The trigger factory receives every function class from getFunctions, a fresh
    // TriggerServiceConfiguration, and the shared DLP and search services.
    private void initTriggerServiceFactory(ServiceManager serviceManager) throws Exception {
        Collection<Class> functions = getFunctions();
        triggerServiceFactory = new TriggerServiceFactory(stringTable[77], serviceManager, functions, new TriggerServiceConfiguration(), dlpService, searchingService);
    }

    // Collects the classes listed in the manifest read from ServerDefaults.manifestSource under
    // entry 9, then adds ServerDefaults.functionClasses to that same collection. Manifest classes
    // therefore come first, followed by the built-in ones.
    private Collection<Class> getFunctions() throws Exception {
        ManifestClassProvider manifestClassProvider = new ManifestClassProvider(ServerDefaults.manifestSource, stringTable[9]);
        Collection classes = manifestClassProvider.getClasses();
        CollectionTools.add(classes, ServerDefaults.functionClasses);
        return classes;
    }

    // Shortcut for an enciphered XML data file: a transacted source, wrapped in Blowfish with the
    // given key and IV, read and written by an XML ComponentCodec.
    private <T> DataFile<T> createDataFile(String path, final byte[] classKey, final byte[] iv) throws Exception {
        return createDataFile(getTransactedSource(path, classKey, iv));
    }

    // Every XML-backed DataFile in this class goes through here, whatever the source underneath
    // (plain, transacted or enciphered). The type parameter is not checked against the file's
    // content.
    private <T> DataFile<T> createDataFile(DataSource dataSource) throws Exception {
        return new ComponentFile<T>(dataSource, new ComponentCodec<T>(new XMLDataReader(), new XMLDataWriter()));
    }

    // Every transacted file is bound to the one shared resourceManager.
    private DataSource getTransactedSource(String path) throws Exception {
        return new TransactedFileSource(path, resourceManager);
    }

    // Wraps a transacted source in Blowfish keyed by a string code. The keystore files use this
    // form.
    private DataSource getTransactedSource(String path, String code) throws Exception {
        return EncipheredSource.createBlowfishSource(getTransactedSource(path), code);
    }

    // Wraps a transacted source in Blowfish with an explicit key and IV. The quota, email,
    // reset-password, management-access and failover files use this form.
    private DataSource getTransactedSource(String path, final byte[] classKey, final byte[] iv) throws Exception {
        return EncipheredSource.createBlowfishSource(getTransactedSource(path), classKey, iv);
    }

    // The level is checked first, so String.format does not run when INFO is disabled.
    private void logApplicationStarted(long applicationStartTime) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[125], applicationStartTime));
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[85]);
        }
    }

    // Warnings are skipped entirely when WARNING is not loggable.
    private void logErrorStopResourceManager(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[59], e);
        }
    }

    // Used only by registerSearchingServiceJMXSupport.
    private void logError(String msg, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, e);
        }
    }

    // Each entry is built once during class initialization by passing its literal through
    // decodeChars and then decodeString. Call sites refer to entries only by index, so inserting,
    // removing or reordering an entry changes which value every later index resolves to.
    private static final String[] stringTable = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // A one-character value has its character XORed with 0x21 before decodeString applies its
    // masks. Values of two or more characters come back as a char array with no change.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // XORs each character with a five-step repeating mask and interns the result.
    private static String decodeString(char[] chars) {
        // Each character is XORed in place in the caller's array, so the array passed in is
        // overwritten.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask depends only on the position modulo 5. For example, index 7 gives 7 % 5 =
            // 2, so mask 107, and index 10 gives 0, so mask 114.
            switch (index % 5) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 33;
                    break;
            }
            // XOR with the same mask is its own inverse, so running the masks twice over the same
            // positions restores the input.
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern() returns the canonical String instance, so equal entries in the table share one
        // String object.
        return new String(chars).intern();
    }
}
