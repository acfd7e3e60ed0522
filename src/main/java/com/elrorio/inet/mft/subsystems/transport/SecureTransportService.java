/*
 * Runs a listening service whose PassiveSocketConnector gets the plain port plus optional
 * securePort and backupPort. Start binds handlers before launching the ServerConnectionTask on a
 * daemon thread, then fires a ServiceStartEvent. Seven handlers, including the SSH protocol
 * service itself, are bound to HandlerEvent on the EventContext, and loginListener is also bound
 * on the SFTP protocol service. Stop reads the address, cancels the task, fires StatusEvent3 and
 * ServiceStopEvent, then unbinds in the same order. connectionTask links start and stop, so stop
 * relies on a prior start.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ServerConnectionTask;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.mft.subsystems.PasswordService;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.ssh.impl.ServerProtocolService;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SecureTransportService extends AbstractService<EventContext> {

  private final String host;
  private final int port;
  /**
   * Both optional ports are nullable Integers, stored without checks and passed straight to the
   * connector.
   */
  private final Integer securePort;
  private final Integer backupPort;

  private final TransportConnectionListener authListener;
  private final AccountAuthenticator transferListener;
  private final ServiceContextBinder dataListener;
  private final EventContextBridge loginListener;
  /**
   * Holds the CertificatePolicy given to the constructor; it is bound like the other handlers.
   */
  private final CertificatePolicy pathListener;

  private final PasswordService zoneSettings;
  /**
   * Two protocol service types share a simple name, so the SFTP one is written fully qualified.
   */
  private final ServerProtocolService sshProtocolService;
  private final com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService;
  private final EventContext eventContext;

  private final Logger logger;

  /**
   * Set in actualStart and set to null in actualStop; toString prints it, so it can show null.
   */
  private ConnectionTask connectionTask;

  public SecureTransportService(String host, int plainPort, Integer securePort, Integer backupPort,
      TransportConnectionListener authListener,
      AccountAuthenticator transferListener, ServiceContextBinder dataListener, EventContextBridge loginListener,
      CertificatePolicy certificatePolicy, PasswordService zoneSettings, ServerProtocolService sshProtocolService,
      com.elrorio.inet.sftp.impl.ServerProtocolService sftProtocolService, EventContext eventContext) {
    // All reference arguments except securePort and backupPort are checked with Assert.notNull;
    // plainPort is checked with Assert.isValidPort.
    Assert.notNull(host);
    this.host = host;
    Assert.isValidPort(plainPort);
    this.port = plainPort;

    this.securePort = securePort;
    this.backupPort = backupPort;

    Assert.notNull(authListener);
    this.authListener = authListener;
    Assert.notNull(transferListener);
    this.transferListener = transferListener;
    Assert.notNull(dataListener);
    this.dataListener = dataListener;
    Assert.notNull(loginListener);
    this.loginListener = loginListener;
    Assert.notNull(certificatePolicy);
    this.pathListener = certificatePolicy;

    Assert.notNull(zoneSettings);
    this.zoneSettings = zoneSettings;

    Assert.notNull(sshProtocolService);
    this.sshProtocolService = sshProtocolService;
    Assert.notNull(sftProtocolService);
    this.sftpProtocolService = sftProtocolService;
    Assert.notNull(eventContext);
    this.eventContext = eventContext;

    logger = Logger.getLogger(strings[13]);
    logConfig();
  }

  @Override
  public String toString() {
    return strings[5] + host + '\'' + strings[11] + port + strings[7] + securePort + strings[8] + backupPort
        + strings[10] + eventContext + strings[6] + sshProtocolService + strings[9] + connectionTask + '}';
  }

  @Override
  protected void actualStart()
      throws Exception {
    try {
      // Unlike the plain service, the connector also gets the secure and backup ports, which may
      // be null.
      PassiveSocketConnector passiveConnector = new PassiveSocketConnector(host, port, securePort, backupPort);
      connectionTask = new ServerConnectionTask(passiveConnector, strings[3],
          eventContext, new MultiThreadedExecutor(true));
      // Handlers are bound before the accept thread starts, so the first connection's events
      // already reach them.
      bindListeners();
      Thread thread = new Thread(connectionTask);
      // As a daemon, the accept thread does not keep the JVM alive on its own.
      thread.setDaemon(true);
      thread.start();

      // The success event reports the connector's resolved address; the failure event below
      // reports the configured host, since the connector may not exist.
      new ServiceStartEvent(context, strings[4],
          connectionTask.getConnector().getAddress(), port, true).fire();

      logStarted();
    } catch (Exception e) {
      new ServiceStartEvent(context, strings[4],
          host, port, false).fire();
      // The exception is thrown again after the failure event, so the caller still sees that start
      // failed.
      throw e;
    }
  }

  @Override
  protected void actualStop() {
    try {
      // The address is captured before cancel and before connectionTask is set to null.
      String address = connectionTask.getConnector().getAddress();
      connectionTask.cancel();
      connectionTask = null;

      new StatusEvent3(eventContext).fire();

      new ServiceStopEvent(context, strings[4],
          address, port).fire();
      // Handlers are unbound after both events fire, so they still receive them.
      unbindListeners();
      logStopped();
    } catch (Exception e) {
      // Any failure while stopping is only logged as a warning, so actualStop never throws.
      logError(e);
    }
  }

  @Override
  protected void actualDispose() {
    logDisposed();
  }

  private void bindListeners() {
    eventContext.bind(HandlerEvent.class, authListener);
    eventContext.bind(HandlerEvent.class, dataListener);
    eventContext.bind(HandlerEvent.class, loginListener);
    // loginListener is bound twice: on the EventContext above and on the SFTP protocol service
    // here, so it needs both unbinds.
    sftpProtocolService.bind(HandlerEvent.class, loginListener);
    eventContext.bind(HandlerEvent.class, pathListener);
    eventContext.bind(HandlerEvent.class, transferListener);

    // The SSH protocol service itself is registered as a HandlerEvent handler.
    eventContext.bind(HandlerEvent.class, sshProtocolService);
    eventContext.bind(HandlerEvent.class, zoneSettings);
  }

  private void unbindListeners() {
    eventContext.unbind(HandlerEvent.class, authListener);
    eventContext.unbind(HandlerEvent.class, dataListener);
    eventContext.unbind(HandlerEvent.class, loginListener);
    // Mirrors the SFTP binding, so loginListener is removed from the SFTP protocol service as
    // well.
    sftpProtocolService.unbind(HandlerEvent.class, loginListener);
    eventContext.unbind(HandlerEvent.class, pathListener);
    eventContext.unbind(HandlerEvent.class, transferListener);
    eventContext.unbind(HandlerEvent.class, sshProtocolService);
    eventContext.unbind(HandlerEvent.class, zoneSettings);
  }

  private void logConfig() {
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, strings[2]);
    }
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      // String.format fills the table's format string with the context name, and runs only when
      // INFO is enabled.
      logger.log(Level.INFO, String.format(strings[12], context.getName()));
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[1], context.getName()));
    }
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[14]);
    }
  }

  private void logError(Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[0], e);
    }
  }

  /**
   * Filled once at class load; the indexes used by toString and the log methods depend on this
   * order.
   */
  private static final String[] strings = {deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")), deobfuscate(toXorChars("")), deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")), deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")), deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")), deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")),
      deobfuscate(toXorChars(""))};

  // Decodes the encoded string constants.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 8);
    }
    return chars;
  }

  private static String deobfuscate(char[] chars) {
    char[] buffer = chars;
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      char[] target = buffer;
      int position = index;
      char value = buffer[index];
      char key;
      // Example: index 13 gives 13 % 5 = 3, so key 127.
      switch (index % 5) {
      case 0:
        key = 106;
        break;
      case 1:
        key = 78;
        break;
      case 2:
        key = 82;
        break;
      case 3:
        key = 127;
        break;
      default:
        key = 8;
        break;
      }
      target[position] = (char) (value ^ key);
    }
    return new String(buffer).intern();
  }

}
