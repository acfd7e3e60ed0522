/*
 * Manages FTP listeners for each configuration domain on top of AbstractDomainService's services
 * and configurations maps. For each FtpServiceDescriptor, newService builds a TransportFileSystem
 * server context, an AccountAuthenticator over a DefaultVirtualFileSystemFactory, a command
 * handler chosen by the descriptor's type, and a CommonEventContext carrying the FTP command
 * handlers, then wraps them all in a PassiveTransportService. A ConfigurationRequest carrying an
 * FtpConfiguration is saved, cached and followed by a rebuild of that domain's services,
 * restarting the ones that were running. The service also answers KeyUsageRequest by flagging
 * whether any FTP service uses a given key alias.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ftp.DataConnectionPolicy;
import com.elrorio.inet.ftp.FileListingCommands;
import com.elrorio.inet.ftp.VfsCommandHandler;
import com.elrorio.inet.ftp.TransferCommandHandler;
import com.elrorio.inet.ftp.ReplyHandler;
import com.elrorio.inet.ftp.FtpSessionHandler;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.KeyUsageRequest;
import com.elrorio.inet.mft.subsystems.AbstractDomainService;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.PasswordService;
import com.elrorio.inet.mft.KeyUsageRequestHandler;
import com.elrorio.inet.ftp.handlers.CommandHandler;
import com.elrorio.inet.ftp.handlers.TlsFtpHandler;
import com.elrorio.inet.ftp.handlers.AuthTlsHandler;
import com.elrorio.inet.ftp.handlers.SecureUserHandler;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.UserAuthenticator;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.Locale;
import java.util.Map;

public class FtpTransportService extends AbstractDomainService implements KeyUsageRequestHandler {

    /**
     * Shared strings: entry 4 is the service name given to the base class, entry 5 names the
     * server for TransportFileSystem and the connection listener, and entries 0 to 3 are the
     * connection types matched in createFtpClient.
     */
    private static final String[] z;
    static {
        z = new String[6];
        int E=0;
        z[E++] = decodeString(decodeChars(""));
        z[E++] = decodeString(decodeChars(""));
        z[E++] = decodeString(decodeChars(""));
        z[E++] = decodeString(decodeChars(""));
        z[E++] = decodeString(decodeChars(""));
        z[E++] = decodeString(decodeChars(""));
    }

    /**
     * The only locale handed to every FtpConfigurationAdapter this service creates.
     */
    private static final Locale[] LOCALES = {Locale.ENGLISH};

    private final DlpService dlpService;
    private final SearchingService searchService;

    /**
     * Both extra services are asserted non-null because every service built by newService passes
     * them to its TransportFileSystem.
     */
    public FtpTransportService(String host, ServiceManager clusterConfig, Configuration defaultConfiguration,
                               DlpService dlpService, SearchingService searchService)
    {
        super(z[4], host, clusterConfig, defaultConfiguration);
        Assert.notNull(dlpService);
        this.dlpService = dlpService;
        Assert.notNull(searchService);
        this.searchService = searchService;
    }

    /**
     * Matching the exact class means other configuration types, and any subclass of
     * FtpConfiguration, return without effect.
     */
    public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        if (FtpConfiguration.class != configuration.getClass()) {
            return;
        }
        EventContext contextMft = request.getContext();
        FtpConfiguration ftpConfiguration = (FtpConfiguration)configuration;
        try {
            // The order matters: the configuration is saved, then cached in the configurations
            // map, then the services are restarted, because newService reads the cached entry by
            // domain name. Any failure is wrapped in a RequestException.
            saveConfiguration(contextMft.getName(), ftpConfiguration);
            configurations.put(contextMft.getName(), ftpConfiguration);
            restartServices(contextMft);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public static int flags;

    /**
     * Sets the flag when any FTP service in any domain uses the requested key alias; it never
     * clears the flag. The cast relies on supports() admitting only FtpServiceDescriptor.
     */
    public synchronized void handleFlagRequest(KeyUsageRequest request, EventContext context) {
        boolean F = flags != 0;
        String keyAlias = request.getKey();
        for (Map<ServiceDescriptor, Service<EventContext>> descriptorServiceMap : services.values()) {
            for (ServiceDescriptor descriptor : descriptorServiceMap.keySet()) {
                if (keyAlias.equals(((FtpServiceDescriptor)descriptor).getKeyAlias())) {
                    request.setFlag(true);
                }
                if (F) { break; }
            }
            if (F) { return; }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // An exact class comparison, so only plain FtpServiceDescriptor instances get services
        // from this domain service.
        return FtpServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> newService(ServiceDescriptor descriptor, EventContext eventContext) throws Exception {
        boolean F = flags != 0;
        FtpServiceDescriptor serviceDescriptor = (FtpServiceDescriptor)descriptor;
        FtpConfiguration configuration = (FtpConfiguration)getConfiguration(eventContext.getName());

        ServerContext serverContext =
                new TransportFileSystem(eventContext, z[5], dlpService, searchService);

        VirtualFileSystemFactory subsystemFactory =
                new DefaultVirtualFileSystemFactory(eventContext, true);
        AccountAuthenticator accountAuthenticator =
                new AccountAuthenticator(eventContext, subsystemFactory);
        CommandHandler ftpClient =
                createFtpClient(serviceDescriptor, configuration, accountAuthenticator, serverContext);
        // A separate event context per service carries the FTP command handlers bound by
        // bindHandlers and is handed to the transport service.
        CommonEventContext commonEventContext = new CommonEventContext();
        bindHandlers(configuration, commonEventContext, serverContext, ftpClient);

        Service<EventContext> service =
                new PassiveTransportService(
                        serviceDescriptor.getHost(),
                        serviceDescriptor.getPort(),
                        new TransportConnectionListener(eventContext, z[5]),
                        accountAuthenticator,
                        new ServiceContextBinder(eventContext),
                        new EventContextBridge(eventContext),
                        new PasswordService(eventContext),
                        ftpClient,
                        commonEventContext
                );
        if (F) {
            AbstractEvent.breakRequested++;
        }
        return service;
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        // Key-usage requests are attached after the base listeners and detached before them,
        // mirroring the order.
        context.attach(this, KeyUsageRequest.class);
    }

    @Override
    protected void detachListeners() {
        context.detach(this, KeyUsageRequest.class);
        super.detachListeners();
    }

    private CommandHandler createFtpClient(FtpServiceDescriptor descriptor, FtpConfiguration ftpConfiguration,
                                           UserAuthenticator accountAuthenticator, ServerContext serverContext)
            throws Exception
    {
        String keyAlias = descriptor.getKeyAlias();
        // A key pair is requested only for a non-empty alias; otherwise the adapter gets null for
        // both the private key and the certificates.
        KeyPairRequest keyPairRequest =
                StringTools.isValidString(keyAlias) ? context.post(new KeyPairRequest(keyAlias)) : null;
        FtpConfigurationAdapter ftpConfigurationAdapter = new FtpConfigurationAdapter(
                ftpConfiguration,
                LOCALES,
                keyPairRequest != null ? keyPairRequest.getPrivateKey() : null,
                keyPairRequest != null ? keyPairRequest.getCertificates() : null,
                null
        );
        String ftpConnectionType = descriptor.getType();
        // The descriptor type is compared without regard to case against four names. An
        // unrecognised type falls back to the plain CommandHandler, the same as the first name.
        if (z[0].equalsIgnoreCase(ftpConnectionType)) {
            return new CommandHandler(accountAuthenticator, serverContext, ftpConfigurationAdapter);
        } else if (z[3].equalsIgnoreCase(ftpConnectionType)) {
            return new TlsFtpHandler(accountAuthenticator, serverContext, ftpConfigurationAdapter);
        } else if (z[2].equalsIgnoreCase(ftpConnectionType)) {
            return new AuthTlsHandler(accountAuthenticator, serverContext, ftpConfigurationAdapter);
        } else if (z[1].equalsIgnoreCase(ftpConnectionType)) {
            return new SecureUserHandler(accountAuthenticator, serverContext, ftpConfigurationAdapter);
        } else {
            return new CommandHandler(accountAuthenticator, serverContext, ftpConfigurationAdapter);
        }
    }

    private void bindHandlers(FtpConfiguration ftpConfiguration, EventContext eventContext,
                              ServerContext serverContext, CommandHandler commandHandler)
    {
        // All seven handlers are bound to HandlerEvent on the per-service context, and each
        // receives the same serverContext.
        eventContext.bind(HandlerEvent.class, commandHandler);
        eventContext.bind(HandlerEvent.class, createDataConnectionPolicy(ftpConfiguration, serverContext));
        eventContext.bind(HandlerEvent.class, new VfsCommandHandler(serverContext));
        eventContext.bind(HandlerEvent.class, new TransferCommandHandler(serverContext));
        eventContext.bind(HandlerEvent.class, new FtpSessionHandler(serverContext));
        eventContext.bind(HandlerEvent.class, new ReplyHandler(serverContext));
        eventContext.bind(HandlerEvent.class, new FileListingCommands(serverContext));
    }

    private DataConnectionPolicy createDataConnectionPolicy(FtpConfiguration ftpConfiguration, ServerContext serverContext)
    {
        // The data-connection settings come straight from the configuration: redirection IP, port
        // range, timeout and socket buffer sizes.
        return new DataConnectionPolicy(
            serverContext,
            ftpConfiguration.getRedirectionIp(),
            ftpConfiguration.getPortRange(),
            ftpConfiguration.getDataConnectionTimeout(),
            ftpConfiguration.getReceiveBufferSize(),
            ftpConfiguration.getSendBufferSize()
        );
    }

    /**
     * A domain with no services yet is skipped, since there is nothing to rebuild.
     */
    private void restartServices(EventContext context) throws Exception {
        boolean F = flags != 0;
        Map<ServiceDescriptor, Service<EventContext>> descriptorServiceMap = services.get(context.getName());
        if (descriptorServiceMap == null) {
            return;
        }
        for (Map.Entry<ServiceDescriptor, Service<EventContext>> entry : descriptorServiceMap.entrySet()) {
            FtpServiceDescriptor descriptor = (FtpServiceDescriptor)entry.getKey();
            Service<EventContext> service = entry.getValue();
            // The running state is read before dispose(), so only services that were running are
            // started again.
            boolean started = service.isStarted();
            service.dispose();
            Service<EventContext> newService = newService(descriptor, context);
            // The map value is replaced in place, keeping the same descriptor key with the rebuilt
            // service.
            entry.setValue(newService);
            if (started) {
                newService.start(context);
            }
            if (F) break;
        }
    }

    // decode methods
    private static char[] decodeChars(String base) {
        // Only a one-character input has its single char XORed with 0x64; longer arrays are
        // returned unchanged.
        char[] bytes = base.toCharArray();
        if (bytes.length < 2) {
            bytes[0] = (char) (bytes[0] ^ 0x64);
        }
        return bytes;
    }

    private static String decodeString(char[] bytes) {
        for (int index = 0, len = bytes.length; index < len; index++) {
            // Each char is XORed with one of five key values picked by its index modulo 5, and the
            // result is interned.
            bytes[index] = (char) (bytes[index] ^ (index % 5 == 0 ? 17 : index % 5 == 1 ? 44 : index % 5 == 2 ? 37 : index % 5 == 3 ? 109 : 100));
        }
        return new String(bytes).intern();
    }
}
