/*
 * Runs a listening service on one host and plain port. Start builds a PassiveSocketConnector with
 * no secure or backup port and wraps it in a ServerConnectionTask on a daemon thread. It binds
 * five handlers to HandlerEvent on the shared EventContext and fires a ServiceStartEvent. Stop
 * reads the connector address, cancels the task, fires StatusEvent3 and ServiceStopEvent, then
 * unbinds the same handlers. connectionTask is the state shared by these steps, so stop relies on
 * a start having set it.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ServerConnectionTask;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.ftp.handlers.CommandHandler;
import com.elrorio.inet.mft.subsystems.PasswordService;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PassiveTransportService extends AbstractService<EventContext> {

  private final String host;
  private final int port;

  /**
   * These five handlers are registered for HandlerEvent only between bindListeners and
   * unbindListeners.
   */
  private final TransportConnectionListener authListener;
  private final AccountAuthenticator transferListener;
  private final ServiceContextBinder dataListener;
  private final EventContextBridge loginListener;
  private final PasswordService pathListener;

  private final CommandHandler ftpSettings;
  private final EventContext eventContext;

  private final Logger logger;

  /**
   * Set in actualStart and set to null in actualStop; toString prints it, so it can show null when
   * the service is not running.
   */
  private ConnectionTask connectionTask;

  /**
   * Every reference argument is checked with Assert.notNull and the port with Assert.isValidPort,
   * so a bad argument fails here rather than at start.
   */
  public PassiveTransportService(String host, int plainPort,
      TransportConnectionListener authListener, AccountAuthenticator transferListener,
      ServiceContextBinder dataListener, EventContextBridge loginListener, PasswordService zoneSettings,
      CommandHandler ftpSettings,
      EventContext eventContext) {
    super();

    Assert.notNull(host);
    this.host = host;
    Assert.isValidPort(plainPort);
    this.port = plainPort;

    Assert.notNull(authListener);
    this.authListener = authListener;
    Assert.notNull(transferListener);
    this.transferListener = transferListener;
    Assert.notNull(dataListener);
    this.dataListener = dataListener;
    Assert.notNull(loginListener);
    this.loginListener = loginListener;
    Assert.notNull(zoneSettings);
    this.pathListener = zoneSettings;

    Assert.notNull(ftpSettings);
    this.ftpSettings = ftpSettings;

    Assert.notNull(eventContext);
    this.eventContext = eventContext;

    // The logger name comes from the string table, and the configuration message is logged once
    // per instance.
    logger = Logger.getLogger(strings[12]);
    logConfig();
  }

  @Override
  public String toString() {
    return strings[10] + host + '\'' + strings[6] + port + strings[9] + ftpSettings + strings[7] + eventContext
        + strings[8] + connectionTask + '}';
  }

  @Override
  protected void actualStart()
      throws Exception {
    try {
      // Only the plain port is given; both optional port arguments are null here.
      PassiveSocketConnector passiveConnector = new PassiveSocketConnector(host, port, null, null);
      connectionTask = new ServerConnectionTask(passiveConnector, strings[4],
          eventContext, new MultiThreadedExecutor(true));
      // Handlers are bound before the thread starts, so events from the first accepted connection
      // already reach them.
      bindListeners();
      Thread thread = new Thread(connectionTask);
      // As a daemon, the accept thread does not keep the JVM alive once other threads end.
      thread.setDaemon(true);
      thread.start();

      // On success, the address reported is the one the connector resolved, not the host string as
      // it was configured.
      new ServiceStartEvent(context, strings[1],
          connectionTask.getConnector().getAddress(), port, true).fire();

      logStarted();
    } catch (Exception e) {
      // On failure, the connector may never have been built, so the event reports the configured
      // host and a false status.
      new ServiceStartEvent(context, strings[1],
          host, port, false).fire();
      // The exception is thrown again after the failure event, so the AbstractService caller still
      // sees that start failed.
      throw e;
    }
  }

  @Override
  protected void actualStop() {
    try {
      // The address must be read before cancel, and before connectionTask is cleared to null.
      String address = connectionTask.getConnector().getAddress();
      connectionTask.cancel();
      connectionTask = null;

      // Fired on the event context after the task is cancelled and before the stop event.
      new StatusEvent3(eventContext).fire();

      new ServiceStopEvent(context, strings[1],
          address, port).fire();
      // Handlers are unbound only after both events fire, so they still receive them.
      unbindListeners();
      logStopped();
    } catch (Exception e) {
      // Any failure while stopping is logged as a warning and not thrown, so actualStop never
      // throws.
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
    eventContext.bind(HandlerEvent.class, transferListener);
    eventContext.bind(HandlerEvent.class, pathListener);
  }

  private void unbindListeners() {
    // Removes the same five handlers that bindListeners registered, in the same order.
    eventContext.unbind(HandlerEvent.class, authListener);
    eventContext.unbind(HandlerEvent.class, dataListener);
    eventContext.unbind(HandlerEvent.class, loginListener);
    eventContext.unbind(HandlerEvent.class, transferListener);
    eventContext.unbind(HandlerEvent.class, pathListener);
  }

  private void logConfig() {
    // The isLoggable check skips building the message when CONFIG is disabled.
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, strings[2]);
    }
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      // String.format fills the table's format string with the context name, and runs only when
      // INFO is enabled.
      logger.log(Level.INFO, String.format(strings[11], context.getName()));
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[0], context.getName()));
    }
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[3]);
    }
  }

  private void logError(Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[5], e);
    }
  }

  /**
   * Filled once at class load; the indexes used by toString and the log methods depend on this
   * order.
   */
  private static final String[] strings = {deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")), deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")), deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")), deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")), deobfuscate(toXorChars("")), deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")),
      deobfuscate(toXorChars("")),
      deobfuscate(toXorChars(""))};

  // Decodes the encoded string constants.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 122);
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
      // Example: index 6 gives 6 % 5 = 1, so key 102.
      switch (index % 5) {
      case 0:
        key = 21;
        break;
      case 1:
        key = 102;
        break;
      case 2:
        key = 63;
        break;
      case 3:
        key = 61;
        break;
      default:
        key = 122;
        break;
      }
      target[position] = (char) (value ^ key);
    }
    return new String(buffer).intern();
  }

}
