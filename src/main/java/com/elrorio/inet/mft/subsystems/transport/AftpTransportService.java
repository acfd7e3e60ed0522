/*
 * Runs a domain's file-transfer server endpoints: for each supported service descriptor it builds
 * a socket-accepting server service and a file-server protocol, then wraps them in a lifecycle
 * service. The protocol is put together per context from a connection listener, an account
 * authenticator, a transport file system tied to the DLP and search services, and a TLS connector
 * whose key pair is fetched by alias through the event context. Configuration requests save and
 * cache the new settings, then rebuild that context's services. Key-usage requests set a flag when
 * a registered descriptor uses the queried alias. Both handlers are synchronized because they read
 * and replace entries in the inherited services and configurations maps.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.KeyStoreLoader;
import com.elrorio.inet.Message;
import com.elrorio.inet.NetworkSettings;
import com.elrorio.inet.Protectable;
import com.elrorio.inet.FileServerProtocol;
import com.elrorio.inet.StreamConnection;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.KeyUsageRequest;
import com.elrorio.inet.mft.KeyUsageRequestHandler;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainService;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.AccountVfs;
import com.elrorio.inet.vfs.ConnectionVfs;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.service.Service;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;

public class AftpTransportService extends AbstractDomainService implements KeyUsageRequestHandler {

   /**
    * Name given to each ServerService built in createServerService.
    */
   private static final String serviceName2;
   /**
    * Passed both to the connection listener and to the transport file system, so both receive the
    * same root path.
    */
   private static final String rootPath;
   private final ExecutorService executor;
   private final DlpService dlpService;
   private final SearchingService searchService;
   /**
    * Index 0 is the first argument to SSLContextTools.createContext; index 1 is the service name
    * given to the superclass constructor.
    */
   private static final String[] STRINGS;

   static {
      // The static initializer fills every constant before any constructor runs, which matters
      // because the constructor passes STRINGS[1] to super.
      String[] strings = new String[2];
      rootPath = decode(prepare(""));
      serviceName2 = decode(prepare(""));
      strings[0] = decode(prepare(""));
      strings[1] = decode(prepare(""));
      STRINGS = strings;
   }

   /**
    * Rejects a null executor, DLP service or search service through Assert.notNull. The executor
    * is shared by the socket acceptors and the file-server protocols this service builds.
    */
   public AftpTransportService(String domain, ServiceManager serviceConfig,
                               AftpServiceConfiguration defaultConfiguration,
                               ExecutorService executor,
                               DlpService dlpService, SearchingService searchService) {
      super(STRINGS[1], domain, serviceConfig, defaultConfiguration);
      int count = instanceCount;

      Assert.notNull(executor);
      this.executor = executor;

      Assert.notNull(dlpService);
      this.dlpService = dlpService;

      Assert.notNull(searchService);
      this.searchService = searchService;

      if (AbstractEvent.breakRequested != 0) {
         count++;
         instanceCount = count;
      }
   }

   public synchronized void handle(ConfigurationRequest request, EventContext ctx)
         throws Request.RequestException {
      Configuration baseConfig = request.getConfiguration();

      // Compares exact classes rather than using instanceof, so subclasses of
      // AftpServiceConfiguration are ignored as well.
      if (AftpServiceConfiguration.class != baseConfig.getClass()) return;

      // The settings apply to the context named in the request, not to the ctx argument, which
      // this method does not use.
      EventContext target = request.getContext();
      AftpServiceConfiguration configuration = (AftpServiceConfiguration)baseConfig;

      // Saving comes first: if saveConfiguration throws, the cache and the running services stay
      // as they were. Any exception is wrapped in a RequestException tied to this request.
      try {
         saveConfiguration(target.getName(), configuration);

         configurations.put(target.getName(), configuration);

         restartServicesFor(target);
      } catch (Exception e) {
         throw new Request.RequestException(request, e);
      }
   }

   /**
    * Only ever sets the flag to true; this method never clears it. The cast to
    * AftpServiceDescriptor matches the exact-class check in supports.
    */
   public synchronized void handleFlagRequest(KeyUsageRequest request, EventContext ctx) {
      int count = instanceCount;
      String alias = request.getKey();
      for (Map<ServiceDescriptor, Service<EventContext>> map : services.values()) {
         for (ServiceDescriptor sd : map.keySet()) {
            AftpServiceDescriptor descriptor = (AftpServiceDescriptor)sd;

            if (alias.equals(descriptor.getKeyAlias())) {
               request.setFlag(true);
            }

            if (count != 0) break ;
         }

         if (count != 0) {
           break ;
         }
      }
   }

   @Override
   protected boolean supports(ServiceDescriptor descriptor) {
      // Exact class match, so subclasses of AftpServiceDescriptor are not supported.
      return AftpServiceDescriptor.class == descriptor.getClass();
   }

   /**
    * Looks up the cached configuration by context name, builds the listening side and the protocol
    * separately, and joins them in a ServerLifecycleService labelled with the inherited
    * serviceName. restartServicesFor decides whether the result is started.
    */
   @Override
   protected Service<EventContext> newService(ServiceDescriptor descriptor, EventContext ctx)
         throws Exception {
      int count = instanceCount;
      AftpServiceDescriptor castDescriptor = (AftpServiceDescriptor)descriptor;
      AftpServiceConfiguration configuration =
            (AftpServiceConfiguration)getConfiguration(ctx.getName());

      ServerService<Message> service = createServerService(castDescriptor, configuration);

      ServerProtocol<Message> protocol = createProtocol(
            castDescriptor, configuration, ctx);

      ServerLifecycleService lifecycleService = new ServerLifecycleService(serviceName, service, protocol);

      if (count != 0) {
         int flag = AbstractEvent.breakRequested;
         flag++;
         AbstractEvent.breakRequested = flag;
      }

      return lifecycleService;
   }

   /**
    * Registers for KeyUsageRequest after the base listeners; detachListeners reverses that order
    * and removes it first.
    */
   @Override
   protected void attachListeners() {
      super.attachListeners();

      context.attach(this, KeyUsageRequest.class);
   }

   @Override
   protected void detachListeners() {
      context.detach(this, KeyUsageRequest.class);

      super.detachListeners();
   }

   private ServerService<Message> createServerService(AftpServiceDescriptor descriptor,
                                                       AftpServiceConfiguration configuration) {
      AsyncConnector<SyncRawConnection> connector = createConnector(
            descriptor, configuration
      );

      return new ServerService<Message>(connector, serviceName2);
   }

   /**
    * Each descriptor gets its own SocketAcceptor on its address, with a fixed 5 as the second
    * argument and nulls for the next two arguments. The long timeout is narrowed to int, so values
    * above Integer.MAX_VALUE milliseconds wrap.
    */
   private AsyncConnector<SyncRawConnection> createConnector(AftpServiceDescriptor descriptor,
                                                             AftpServiceConfiguration configuration) {
      return new SocketAcceptor(
            descriptor.getAddress(), 5, (int)configuration.getTimeoutMillis(),
            null, null, executor
      );
   }

   /**
    * Creates the connection-level view as a TransportConnectionListener over rootPath; nothing is
    * logged here.
    */
   private ConnectionVfs logMissingServices(EventContext ctx) {
      return new TransportConnectionListener(ctx, rootPath);
   }

   /**
    * Builds a new connection view, account authenticator, file system and TLS connector on each
    * call, while the compressor, encryption factory and crypto provider are the global ones from
    * NetworkSettings. The stream connection uses the configured maximum loss-list size and data
    * timeout.
    */
   private ServerProtocol<Message> createProtocol(AftpServiceDescriptor descriptor,
                                                   AftpServiceConfiguration configuration,
                                                   EventContext ctx) throws Exception {
      ConnectionVfs connectionVfs = logMissingServices(ctx);

      AccountVfs accountVfs = createAccountVfs(ctx);

      ServerContext serverContext = createDirectoryVfs(ctx);

      Protectable<AsyncMessageConnectionImpl<Message>> secureConnector = createSecureConnector(
            descriptor, configuration, ctx
      );

      StreamConnection streamConnection = NetworkSettings.streamFactory.create(
            configuration.getMaxLossListSize(), Time.millis(configuration.getDataTimeoutMillis())
      );

      // The protection-required flag comes from the descriptor, not from the configuration.
      return new FileServerProtocol(connectionVfs, accountVfs, serverContext, secureConnector,
            NetworkSettings.compressor, streamConnection, NetworkSettings.encryptionFactory,
            NetworkSettings.cryptoProvider, descriptor.isProtectionRequired(), executor);
   }

   /**
    * Posts a KeyPairRequest for the descriptor's alias on the service context, loads the trust
    * store, and builds an SSLContext from the key pair and trust store together.
    */
   private Protectable<AsyncMessageConnectionImpl<Message>> createSecureConnector(AftpServiceDescriptor descriptor,
                                                                                   AftpServiceConfiguration configuration,
                                                                                   EventContext ctx)
         throws Exception {
      KeyPairRequest keyRequest = context.post(
            new KeyPairRequest(descriptor.getKeyAlias()));

      KeyStoreLoader keyStoreLoader = new KeyStoreLoader(context).load();

      // This local SSLContext shadows the context field. The field was used on the two lines
      // above; from here on, context in this method means the SSLContext.
      SSLContext context = SSLContextTools.createContext(
            STRINGS[0], keyRequest.getPrivateKey(),
            keyRequest.getCertificates(), keyStoreLoader.getTrustStore(),
            SSLContextTools.DEFAULT_PARAMETERS, !configuration.isNeedClientAuth()
      );

      return new com.elrorio.inet.SecureConnector(
            context, configuration.getCipherSuites(),
            configuration.getEnabledProtocols(), configuration.isNeedClientAuth(),
            configuration.isNeedClientAuth()
      );
   }

   /**
    * Accounts are authenticated against a DefaultVirtualFileSystemFactory built for the same
    * context, with its flag set to true.
    */
   private AccountVfs createAccountVfs(EventContext ctx) {
      return new AccountAuthenticator(ctx,
            new DefaultVirtualFileSystemFactory(ctx, true));
   }

   /**
    * The parameter shadows the field, so the file system gets the event context passed in,
    * together with rootPath and the DLP and search services.
    */
   private ServerContext createDirectoryVfs(EventContext context) {
      return new TransportFileSystem(
            context, rootPath, dlpService, searchService
      );
   }

   /**
    * Does nothing when no services were created for the context. Otherwise each entry's
    * replacement is built through newService after handle has cached the new configuration. It is
    * started only if the old one was running, and entry.setValue swaps it in without changing the
    * map's keys.
    */
   private void restartServicesFor(EventContext target) throws Exception {
      int count = instanceCount;
      Map<ServiceDescriptor, Service<EventContext>> map = services.get(target.getName());

      if (map == null) return;

      for (Map.Entry<ServiceDescriptor, Service<EventContext>> entry : map.entrySet()) {
         AftpServiceDescriptor descriptor = (AftpServiceDescriptor)entry.getKey();
         Service oldService = entry.getValue();

         boolean started = oldService.isStarted();
         // The old service is disposed before the replacement is built, so if newService throws,
         // the entry still holds the disposed service.
         oldService.dispose();

         Service<EventContext> newService = newService(descriptor, target);

         entry.setValue(newService);

         if (started) newService.start(target);

         if (count != 0) break ;
      }
   }

   private static char[] prepare(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 0x02) chars[0x00] ^= 0x2b;
      return chars;
   }

   // Decodes an embedded string constant with a repeating XOR key.
   private static String decode(char[] c) {
      // Same in-place walk as the other classes: index mod 5 selects one of this class's five key
      // chars.
      int length = c.length, index = 0;
      while ( length > index ) {
         char[] chars = c;
         int pos = index;
         switch (index % 0x05) {
            case 0x00:
               chars[pos] ^= '~';
               break;
            case 0x01:
               chars[pos] ^= '\023';
               break;
            case 0x02:
               chars[pos] ^= '8';
               break;
            case 0x03:
               chars[pos] ^= '_';
               break;
            default:
               chars[pos] ^= '+';
               break;
         }
         index++;
      }
      return new String(c).intern();
   }

   /**
    * Public mutable static counter read by the constructor, newService, handleFlagRequest and
    * restartServicesFor.
    */
   public static int instanceCount;
   
} // class AftpTransportService
