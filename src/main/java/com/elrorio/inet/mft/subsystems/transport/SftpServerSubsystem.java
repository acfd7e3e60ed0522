/*
 * Builds and rebuilds SSH/SFTP server services for each event context from that context's stored
 * SftpConfiguration and its SftpServiceDescriptors. newService assembles a chain of services: the
 * SSH protocol service hands version start to a transport service, which binds an authentication
 * service, then a connection service, then a session channel service carrying an SFTP subsystem
 * and an SCP command executor; the result is wrapped in a SecureTransportService. The algorithm
 * maps supplied at construction are shared by every built service and are filtered by each
 * configuration's supported-name lists. A configuration request saves and stores the new settings
 * and then rebuilds that context's services, while key-usage requests are answered by scanning
 * every registered descriptor for a matching key alias.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.Bindable;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.KeyUsageRequest;
import com.elrorio.inet.mft.subsystems.AbstractDomainService;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.PasswordService;
import com.elrorio.inet.mft.KeyUsageRequestHandler;
import com.elrorio.inet.mft.ConfigurationListRequest;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.MessageCodec;
import com.elrorio.inet.sftp.impl.v1.ServiceFactory1;
import com.elrorio.inet.sftp.impl.v2.ServiceFactory2;
import com.elrorio.inet.sftp.impl.v3.ServiceFactory3;
import com.elrorio.inet.ssh.impl.ServerProtocolService;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.impl.v2.services.CommandLineExecutor;
import com.elrorio.inet.ssh.impl.v2.services.ConnectionService;
import com.elrorio.inet.ssh.impl.v2.services.DSAFormatService;
import com.elrorio.inet.ssh.impl.v2.services.HostKeyService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordAndPublicKeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordOrPublicKeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PublickeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.RSAFormatService;
import com.elrorio.inet.ssh.impl.v2.services.ServerAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.ServerTransportService;
import com.elrorio.inet.ssh.impl.v2.services.SessionChannelService;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.service.Service;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SftpServerSubsystem extends AbstractDomainService implements KeyUsageRequestHandler {

  /**
   * Message types handed to every ServerTransportService created in createTransportService.
   */
  private final static Class[] messageClasses = {SshMsgDebug.class, SshMsgDisconnect.class, SshMsgIgnore.class, SshMsgKexdhInit.class, SshMsgKexdhReply.class, SshMsgKexinit.class, SshMsgNewkeys.class, SshMsgUnimplemented.class, SshMsgUnknown.class};
  private static final CommandLine.Formatter formatter = new CommandLine.Formatter(false);
  private static final DataCodec<Message> messageCodec = new MessageCodec();
  /**
   * 128 * 1024 = 131072 bytes, used by createCommandLineExecutor when the configuration leaves a
   * send or receive buffer size null.
   */
  private static final int DEFAULT_BUFFER_SIZE = 1024 * 128;
  /**
   * Registries of algorithm implementations keyed by name. The add* methods look up configured
   * names here, and buildAlgorithms reports their key sets as the names available for
   * configuration.
   */
  private final Map<String, Bindable> kexServices;
  private final Map<String, CipherFactory> cipherFactories;
  private final Map<String, MacFactory> macFactories;
  private final Map<String, CompressionFactory> compressionFactories;
  private final ExecutorService executor;
  private final DlpService dlpService;
  private final SearchingService searchService;
  public static int loopGuard;
  /**
   * Thirteen strings built once at class load by passing each input through decodeChars and then
   * decodeString. The code reads them by index: as the superclass name, as bound service and
   * subsystem names, as authentication type names, as host key algorithm names, and as arguments
   * to the file systems and key format services.
   */
  private static final String[] encodedStrings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

  public SftpServerSubsystem(final String errorText, ServiceManager serviceManager, Configuration configuration, Map<String, Bindable> kexServices, Map<String, CipherFactory> cipherFactories, Map<String, MacFactory> macFactories, Map<String, CompressionFactory> compressionFactories, ExecutorService executor, DlpService dlpService, SearchingService searchService) {
    // Entry 12 of the string table is passed as the superclass's first argument. Each later
    // dependency goes through Assert.notNull before it is stored, so construction stops at the
    // first missing one.
    super(encodedStrings[12], errorText, serviceManager, configuration);

    Assert.notNull(kexServices);
    this.kexServices = kexServices;

    Assert.notNull(cipherFactories);
    this.cipherFactories = cipherFactories;

    Assert.notNull(macFactories);
    this.macFactories = macFactories;

    Assert.notNull(compressionFactories);
    this.compressionFactories = compressionFactories;

    Assert.notNull(executor);
    this.executor = executor;

    Assert.notNull(dlpService);
    this.dlpService = dlpService;

    Assert.notNull(searchService);
    this.searchService = searchService;
  }
  
  /**
   * Only a configuration whose runtime class is exactly SftpConfiguration is handled; any other
   * class, subclasses included, returns without effect. The order matters: the settings are saved,
   * then put in the in-memory map, then the services are rebuilt, because newService reads the
   * configuration back through getConfiguration. Any failure is wrapped in a RequestException, and
   * steps already done are not undone.
   */
  public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
    Configuration configuration = request.getConfiguration();

    if(SftpConfiguration.class != configuration.getClass())
      return;

    EventContext eventContext = request.getContext();
    SftpConfiguration sftpConfiguration = (SftpConfiguration) configuration;
    try {
      // Saving comes first, so if it throws, the in-memory map still holds the previous
      // configuration and no service is rebuilt.
      this.saveConfiguration(eventContext.getName(), sftpConfiguration);
      this.configurations.put(eventContext.getName(), sftpConfiguration);
      restartServices(eventContext);
    } catch(Exception e) {
      throw new Request.RequestException(request, e);
    }
  }
  
  /**
   * Sets the request flag to true when the descriptor of any service, in any context, has a key
   * alias equal to the request key; it never sets the flag to false. Every descriptor is cast to
   * SftpServiceDescriptor, which relies on supports admitting only that class. The request key
   * must be non-null, since equals is called on it.
   */
  public synchronized void handleFlagRequest(KeyUsageRequest request, EventContext context) {
    int len = loopGuard;
    String alias = request.getKey();
    for(Map<ServiceDescriptor, Service<EventContext>> eventContextMap : this.services.values()) {
      for (ServiceDescriptor descriptor : eventContextMap.keySet()) {
        if (alias.equals(((SftpServiceDescriptor) descriptor).getKeyAlias())) {
          request.setFlag(true);
        }
      if (len != 0) break;
      }
      if (len != 0) break;
    }
  }

  @Override
  public void handle(ConfigurationListRequest configurationListRequest, EventContext context) {
    super.handle(configurationListRequest, context);

    // Appends the available algorithm names after the superclass has added its own configurations.
    configurationListRequest.addConfiguration(buildAlgorithms());
  }

  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    // Compares exact classes, so a subclass of SftpServiceDescriptor is not supported.
    return SftpServiceDescriptor.class == descriptor.getClass();
  }

  @Override
  protected Service<EventContext> newService(ServiceDescriptor descriptor, EventContext context) throws Exception {
    // Requires a configuration already stored under the context's name, since it is cast and used
    // without a null check. A single TransportFileSystem is shared by the SSH protocol service and
    // the SFTP protocol service, while the SCP executor gets its own instance.
    int len = loopGuard;
    SftpServiceDescriptor sftpServiceDescriptor = (SftpServiceDescriptor) descriptor;
    SftpConfiguration sftpConfiguration = (SftpConfiguration) getConfiguration(context.getName());
    CommonEventContext commonEventContext = new CommonEventContext();
    TransportFileSystem vfs = new TransportFileSystem(context, encodedStrings[2], dlpService, searchService);
    ServerProtocolService protocolService = createSshProtocolService(sftpConfiguration, vfs);
    ServerTransportService transportService = createTransportService(sftpServiceDescriptor, sftpConfiguration);
    ServerAuthenticationService authenticationService = createAuthenticationService(context, sftpServiceDescriptor, sftpConfiguration);
    ConnectionService connectionService = createConnectionService();
    SessionChannelService channelService = createSessionChannelService();
    com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService = createSftpProtocolService(context, vfs);
    CommandLineExecutor commandLineExecutor = createCommandLineExecutor(context, sftpConfiguration);

    // Wires the chain in order: protocol, transport, authentication, connection, session channel.
    // The names used for binding come from string-table entries 1, 3 and 0.
    protocolService.bind(StartProtocolVersionRequest.class, transportService);
    transportService.bindService(encodedStrings[1], authenticationService);
    authenticationService.bindService(encodedStrings[3], connectionService);
    connectionService.bindService(channelService);
    channelService.bindSubsystem(encodedStrings[0], sftpProtocolService);
    channelService.setCommandLineExecutor(commandLineExecutor);

    // This AccountAuthenticator is a separate instance from the one built in
    // createAuthenticationService. The buffer sizes are passed exactly as configured, null
    // included, unlike createCommandLineExecutor, which substitutes defaults.
    SecureTransportService secureTransportService = new SecureTransportService(sftpServiceDescriptor.getHost(), sftpServiceDescriptor.getPort(), sftpConfiguration.getReceiveBufferSize(), sftpConfiguration.getSendBufferSize(), new TransportConnectionListener(context, encodedStrings[2]), new AccountAuthenticator(context, new DefaultVirtualFileSystemFactory(context, true)), new ServiceContextBinder(context), new EventContextBridge(context), new CertificatePolicy(context), new PasswordService(context), protocolService, sftpProtocolService, commonEventContext);
  if(len != 0) AbstractEvent.breakRequested++;
  return secureTransportService;
}
  
  @Override
  protected void attachListeners() {
    super.attachListeners();
    // Registers for KeyUsageRequest so that handleFlagRequest receives those requests while the
    // service is attached.
    this.context.attach(this, KeyUsageRequest.class);
  }

  @Override
  protected void detachListeners() {
    // Detaches its own listener before the superclass, the reverse of the order used in
    // attachListeners.
    this.context.detach(this, KeyUsageRequest.class);
    super.detachListeners();
  }
  
  private com.elrorio.inet.sftp.impl.ServerProtocolService createSftpProtocolService(EventContext context, ServerContext vfs) {
    com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService = new com.elrorio.inet.sftp.impl.ServerProtocolService();

    // Binds three version factories to the same request type, all built over the same file system.
    sftpProtocolService.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class, ServiceFactory1.getServiceInstance(vfs));
    sftpProtocolService.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class, ServiceFactory2.getServiceInstance(vfs));
    sftpProtocolService.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class, ServiceFactory3.getServiceInstance(vfs));

    return sftpProtocolService;
  }

  private CommandLineExecutor createCommandLineExecutor(EventContext context, SftpConfiguration sftpConfiguration) {
    // Each null size falls back to 131072. For example, a send size of 65536 with a null receive
    // size gives max(65536, 131072) = 131072 for the executor.
    int sendBufferSize = sftpConfiguration.getSendBufferSize() != null ? sftpConfiguration.getSendBufferSize() : DEFAULT_BUFFER_SIZE;
    int receiveBufferSize = sftpConfiguration.getReceiveBufferSize() != null ? sftpConfiguration.getReceiveBufferSize() : DEFAULT_BUFFER_SIZE;

    // This file system is built with string-table entry 11, whereas newService uses entry 2.
    return new ScpCommandExecutor(formatter, messageCodec, new TransportFileSystem(context, encodedStrings[11], dlpService, searchService), executor, Math.max(sendBufferSize, receiveBufferSize));
  }

  private SessionChannelService createSessionChannelService() {
    return new SessionChannelService();
  }

  private ConnectionService createConnectionService() {
    return new ConnectionService();
  }

  private ServerAuthenticationService createAuthenticationService(EventContext context, SftpServiceDescriptor descriptor, SftpConfiguration sftpConfiguration) throws Exception {
    AccountAuthenticator accountAuthenticator = new AccountAuthenticator(context, new DefaultVirtualFileSystemFactory(context, true));
    // The type is compared case-insensitively with string-table entries 8, 6, 9 and 7, in that
    // order. A null or unmatched type falls back to password authentication, since
    // equalsIgnoreCase(null) returns false.
    String type = descriptor.getAuthenticationType();
    String banner = sftpConfiguration.getAuthBanner();

    if(encodedStrings[8].equalsIgnoreCase(type))
      return new PasswordAuthenticationService(accountAuthenticator, banner);
    else if(encodedStrings[6].equalsIgnoreCase(type))
      return new PublickeyAuthenticationService(accountAuthenticator, banner);
    else if(encodedStrings[9].equalsIgnoreCase(type))
      return new PasswordOrPublicKeyAuthenticationService(accountAuthenticator, banner);
    else if(encodedStrings[7].equalsIgnoreCase(type))
      return new PasswordAndPublicKeyAuthenticationService(accountAuthenticator, banner);

    return new PasswordAuthenticationService(accountAuthenticator, banner);
  }


  private ServerTransportService createTransportService(SftpServiceDescriptor sftpServiceDescriptor, SftpConfiguration sftpConfiguration) throws Exception {
    // Configures the host key first, then key exchanges, ciphers, MACs and compressions, and
    // finally binds RSA and DSA key-format handlers for HandlerEvent. It throws if the host key
    // lookup fails.
    ServerTransportService transportService = new ServerTransportService(messageClasses);

    addHostKey(transportService, sftpServiceDescriptor);
    addKexes(transportService, sftpConfiguration);
    addCiphers(transportService, sftpConfiguration);
    addMacs(transportService, sftpConfiguration);
    addCompressions(transportService, sftpConfiguration);

    transportService.bind(HandlerEvent.class, new RSAFormatService(encodedStrings[10]));
    transportService.bind(HandlerEvent.class, new DSAFormatService(encodedStrings[10]));

    return transportService;
  }

  private ServerProtocolService createSshProtocolService(SftpConfiguration sftpConfiguration, ServerContext vfs) throws Exception {
    // Announces protocol version 2.0 with the configured software version and passes the
    // connection timeout, the startup banner and the shared file system.
    return new ServerProtocolService(sftpConfiguration.getConnectionTimeout(), sftpConfiguration.getStartupBanner(), new ProtocolVersion(2, 0, sftpConfiguration.getSoftwareVersion(), null), vfs);
  }
  
  private SftpAlgorithms buildAlgorithms() {
    // The key sets of the four algorithm maps become the name arrays, in each map's own iteration
    // order.
    Collection keyxManagers = this.kexServices.keySet();
    Collection ciphers = this.cipherFactories.keySet();
    Collection macs = this.macFactories.keySet();
    Collection compression = this.compressionFactories.keySet();
    
    return new SftpAlgorithms(
          (String[])keyxManagers.toArray(new String[keyxManagers.size()]), 
          (String[])ciphers.toArray(new String[ciphers.size()]), 
          (String[])macs.toArray(new String[macs.size()]), 
          (String[])compression.toArray(new String[compression.size()]));
  }

  private void addHostKey(ServerTransportService transportService, SftpServiceDescriptor sftpServiceDescriptor) throws Exception {
    // Posts a KeyPairRequest for the descriptor's alias through the context and reads the key pair
    // from the returned request. An RSA public key selects string-table entry 5 as the algorithm
    // name, and any other key type selects entry 4.
    KeyPair keyPair = this.context.post(new KeyPairRequest(sftpServiceDescriptor.getKeyAlias())).getKeyPair();
    String algorithm = keyPair.getPublic() instanceof RSAPublicKey ? encodedStrings[5] : encodedStrings[4];
    HostKeyService hostKeyService = new HostKeyService(keyPair);
    
    transportService.addKeyService(algorithm, hostKeyService);
  }

  private void addKexes(ServerTransportService transport, SftpConfiguration configuration) {
    int len = loopGuard;
    // Keeps configured names in configuration order and silently skips names with no registered
    // implementation, so the resulting sequence may be empty. For example, configured names [a, x,
    // b] with only a and b registered give the sequence [a, b]. The next three methods filter in
    // the same way.
    List<String> kexes = CollectionTools.newLinkedList();
        
    for(String name : configuration.getSupportedKexes()) {
      Bindable kex = kexServices.get(name);

      if(kex != null) {
        transport.addKexService(name, kex);
        kexes.add(name);
      }
              
      if(len != 0) break;
    }

    transport.setKexSequence(kexes.toArray(new String[kexes.size()]));
  }
  
  private void addCiphers(ServerTransportService transport, SftpConfiguration configuration) {
    // Applies the same filtering to ciphers, using cipherFactories.
    int len = loopGuard;
    List<String> ciphers = CollectionTools.newLinkedList();
    
    for(String name : configuration.getSupportedCiphers()) {
      CipherFactory cipher = cipherFactories.get(name);
      
      if(cipher != null) {
        transport.addCipher(name, cipher);
        ciphers.add(name);
      }
      if(len != 0) break;
    }

    transport.setCipherSequence(ciphers.toArray(new String[ciphers.size()]));
  }

  private void addMacs(ServerTransportService transport, SftpConfiguration configuration) {
    // Applies the same filtering to MACs, using macFactories.
    int len = loopGuard;
    List<String> macs = CollectionTools.newLinkedList();
    
    for(String name : configuration.getSupportedMacs()) {
      MacFactory mac = this.macFactories.get(name);
      
      if(mac != null) {
        transport.addMac(name, mac);
        macs.add(name);
      }
      if(len != 0) break;
    }

    transport.setMacSequence(macs.toArray(new String[macs.size()]));
  }
  
  private void addCompressions(ServerTransportService transport, SftpConfiguration configuration) {
    // Applies the same filtering to compressions, using compressionFactories.
    int len = loopGuard;
    List<String> compressions = CollectionTools.newLinkedList();
    
    for(String name : configuration.getSupportedCompressions()) {
      CompressionFactory compression = this.compressionFactories.get(name);
      
      if(compression != null) {
        transport.addCompression(name, compression);
        compressions.add(name);
      }
      if(len != 0) break;
    }

    transport.setCompressionSequence(compressions.toArray(new String[compressions.size()]));
  }
  
  // Replaces every service of the given context with a freshly built one, restarting those that were running.
  private void restartServices(EventContext context) throws Exception {
    // Only descriptors already in the context's map are rebuilt, and it returns at once if the
    // context has none. Each old service is disposed before its replacement is built, so if
    // newService throws, that entry keeps the disposed service and the later entries are left as
    // they were. setValue replaces entries in place, so the map is changed while it is being
    // iterated without adding or removing keys.
    int len = loopGuard;
    Map<ServiceDescriptor, Service<EventContext>> serviceMap = this.services.get(context.getName());

    if(serviceMap == null) return;

    for(Map.Entry<ServiceDescriptor, Service<EventContext>> entry : serviceMap.entrySet()) {
      SftpServiceDescriptor descriptor = (SftpServiceDescriptor) entry.getKey();
      Service<EventContext> service = entry.getValue();
      // The running state is read before dispose, so the replacement is started only when the old
      // service was running.
      boolean started = service.isStarted();

      service.dispose();
      service = newService(descriptor, context);
      entry.setValue(service);

      if(started) service.start(context);
      if(len != 0) break;
    }
  }

  /**
   * Copies the string's characters into a new array; when the array is shorter than two
   * characters, its first character is XORed with 30.
   */
  private static char[] decodeChars(String s) {
    char[] bits = s.toCharArray();

    if (bits.length < 2) {
      bits[0] = (char) (((int) bits[0]) ^ 30);
    }

    return bits;
  }

  /**
   * XORs each character in place with a mask chosen by its index mod 5: indexes 0 and 1 use 58, 2
   * uses 112, 3 uses 5, and 4 uses 30. For example, index 7 gives 7 % 5 = 2, so that character is
   * XORed with 112. The array passed in is modified, and the resulting string is interned.
   */
  private static String decodeString(char[] characters) {
    int i = 0;

    for (char c : characters) {
      int i2 = i % 5;
      int mask = i2 != 2 ? i2 != 3 ? i2 != 4 ? 58 : 30 : 5 : 112;

      c = (char) (c ^ mask);
      characters[i] = c;
      ++i;
    }

    return new String(characters).intern();
  }
}
