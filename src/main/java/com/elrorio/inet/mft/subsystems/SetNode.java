/*
 * Keeps an in-memory list of open connections for each domain and answers statistics and
 * session-close requests from it. Domain-created and domain-deleted events on the service context
 * add or drop a domain's list. They also bind or unbind this object to that domain's user connect,
 * disconnect, login and logout events and to its transfer and connection events, which then add,
 * remove or relabel entries. Events for a domain without a list are ignored. Lists are
 * synchronized LinkedLists held in a ConcurrentHashMap; iteration and lookups lock the list, and
 * close operations walk a copy.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ftp.handlers.ConnectionEvent;
import com.elrorio.inet.ftp.handlers.ConnectionEventListener;
import com.elrorio.inet.ftp.handlers.Direction;
import com.elrorio.inet.ftp.handlers.TransferListener;
import com.elrorio.inet.ftp.handlers.TransferRequestEvent;
import com.elrorio.inet.mft.CloseSessionRequestHandler;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.DomainStatisticsRequestHandler;
import com.elrorio.inet.mft.KickUserRequest;
import com.elrorio.inet.mft.NamedValueRequestHandler;
import com.elrorio.inet.mft.SessionCloseRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SetNode
 * <p/>
 * Tracks the open connections of each domain.
 */
public class SetNode extends AbstractService<EventContext>
  implements DomainCreatedEvent.Handler,
             DomainDeletedEvent.Handler,
             DomainStatisticsRequestHandler,
             CloseSessionRequestHandler,
             NamedValueRequestHandler,
             UserConnectEvent.Handler,
             UserDisconnectEvent.Handler,
             UserLoginEvent.Handler,
             UserLogoutEvent.Handler,
             TransferListener,
             ConnectionEventListener {

  private static final String firstLabel = decodeString(toKeyedChars(""));
  private static final String secondLabel = decodeString(toKeyedChars(""));

  /**
   * Domain name to that domain's connection list. The map is concurrent so event threads can look
   * lists up. Each list is a synchronizedList, so compound operations on one list must hold that
   * list's own monitor.
   */
  private final Map<String, List<NamedItem>> connectionsByDomain = new ConcurrentHashMap<String, List<NamedItem>>();
  /**
   * Instance field, so it reads strings[10] after the static table is built, even though the table
   * is declared below it.
   */
  private final Logger logger = Logger.getLogger(strings[10]);
  /**
   * Decoded once at class load. Index 10 is the logger name and 5 the label used when connection
   * events remove entries. Index 6 is the toString prefix, and the rest are log messages and
   * format patterns.
   */
  private static final String[] strings = {
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars(""))};


  public SetNode() {
    // Logs at CONFIG as soon as the object is built, before any start.
    logConfig();
  }

  public void handle(DomainCreatedEvent event, EventContext context) {
    Domain domain = event.getDomain();
    // A create event for a name that already has a list replaces it, dropping the connections
    // recorded so far.
    connectionsByDomain.put(domain.getName(), Collections.<NamedItem>synchronizedList(new LinkedList<NamedItem>()));
    bindDomainEvents(domain);
    logDomainCreated(domain.getName());
  }

  public void handle(DomainDeletedEvent event, EventContext context) {
    Domain domain = event.getDomain();
    // The list is removed before the bindings are undone, so an event arriving in between finds no
    // list and returns early.
    connectionsByDomain.remove(domain.getName());
    unbindDomainEvents(domain);
    logDomainDeleted(domain.getName());
  }

  public void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException {
    List<NamedItem> connections = connectionsByDomain.get(request.getDomainName());
    // An unknown domain leaves the request's statistics unset rather than set to an empty list.
    if (connections == null) return;

    List<ConnectionStatistics> list = CollectionTools.newLinkedList();
    // Iterating a synchronizedList needs its monitor held explicitly. The request receives a new
    // list, not the live one.
    synchronized (connections) {
      for (NamedItem connection : connections)
        list.add(connection.getConnection());
    }
    request.setConnectionStatistics(list);
  }

  public void handleCloseSession(SessionCloseRequest request, EventContext context) throws Request.RequestException {
    final List<NamedItem> connections = connectionsByDomain.get(request.host);
    if (connections == null) return;

    // A null predicate, from an unlisted selector or from ALL_SERVICE_SESSIONS with a null label,
    // means nothing is closed.
    UnaryPredicate<NamedItem> predicate = predicateFor(request);
    if (predicate != null)
      Algorithms.forEach(snapshot(connections), new CloseRuleEntryProcedure(this, request.host, connections), predicate);
  }

  public void handleNamedValueRequest(KickUserRequest request, EventContext context) throws Request.RequestException {  //close sessions by name
    // request.name selects the domain, and request.value is what NameMatchPredicate matches
    // entries against.
    final List<NamedItem> connections = connectionsByDomain.get(request.name);
    if (connections == null) return;
    NameMatchPredicate predicate = new NameMatchPredicate(request.value);
    Algorithms.forEach(snapshot(connections), new CloseRuleEntryProcedure(this, request.name, connections), predicate);
  }

  public void handle(UserConnectEvent event) {
    String domainName = event.getDomainName();
    List<NamedItem> connections = connectionsByDomain.get(domainName);
    if (connections == null) return;
    // A connect records the connection with its type as label and an empty user and path; a later
    // login fills in the user.
    addConnection(event.getConnection(), event.getConnectionType(), "", "", domainName, connections);
  }

  public void handle(UserDisconnectEvent event) {
    String domainName = event.getDomainName();
    List<NamedItem> connections = connectionsByDomain.get(domainName);
    if (connections == null) return;
    removeConnection(event.getConnection(), event.getConnectionType(), domainName, connections);
  }

  public void handle(UserLoginEvent event) {
    String domainName = event.getDomainName();
    List<NamedItem> connections = connectionsByDomain.get(domainName);
    if (connections == null) return;
    // The entry is found by server address and port as the local side and client address and port
    // as the remote side. findConnection uses only these addresses, so the endpoints' label is
    // left empty.
    setUsername(new ConnectionEndpoints(new TransportAddress(event.getServerIP(), event.getServerPort()),
      new TransportAddress(event.getClientIP(), event.getClientPort()), ""), event.getUsername(), connections);
  }

  public void handle(UserLogoutEvent event) {
    String domainName = event.getDomainName();
    List<NamedItem> connections = connectionsByDomain.get(domainName);
    if (connections == null) return;
    // Logout clears the username to an empty string but keeps the connection entry.
    setUsername(new ConnectionEndpoints(new TransportAddress(event.getServerIP(), event.getServerPort()),
      new TransportAddress(event.getClientIP(), event.getClientPort()), ""), "", connections);
  }

  public void handleTransferRequest(TransferRequestEvent event, EventContext context) {
    String domainName = context.getName();
    List<NamedItem> connections = connectionsByDomain.get(domainName);
    if (connections == null) return;
    // Transfer connections are labelled by direction and record the login and path at once. The
    // domain comes from the context name, not from the event.
    addConnection(event.getConnection(), labelFor(event.getEndpoint()), event.getLogin(), event.getPath(), domainName, connections);
  }

  public void handleConnectionEvent(ConnectionEvent event, EventContext context) {
    String domainName = context.getName();
    List<NamedItem> connections = connectionsByDomain.get(domainName);
    if (connections == null) return;
    // Removal always uses the fixed label strings[5], whatever the event itself carries.
    removeConnection(event.getConnection(), strings[5], domainName, connections);
  }

  public String toString() {
    return strings[6] + connectionsByDomain + '}';
  }

  protected void actualStart() throws Exception {
    logStartInfo();
    attachHandlers();
  }

  /**
   * Only the context-level handlers are detached here; per-domain bindings are undone only by a
   * DomainDeletedEvent.
   */
  protected void actualStop() {
    detachHandlers();
    logStopInfo();
  }

  protected void actualDispose() {
    logDisposeInfo();
  }

  /**
   * Five context types are attached; detachHandlers mirrors each one, so adding a type here needs
   * the matching detach there.
   */
  private void attachHandlers() {
    context.attach(this, DomainCreatedEvent.class);
    context.attach(this, DomainDeletedEvent.class);
    context.attach(this, DomainStatisticsRequest.class);
    context.attach(this, SessionCloseRequest.class);
    context.attach(this, KickUserRequest.class);
  }

  private void detachHandlers() {
    context.detach(this, DomainCreatedEvent.class);
    context.detach(this, DomainDeletedEvent.class);
    context.detach(this, DomainStatisticsRequest.class);
    context.detach(this, SessionCloseRequest.class);
    context.detach(this, KickUserRequest.class);
  }

  /**
   * User events go through bind, while transfer and connection events go through attach.
   * unbindDomainEvents mirrors each call, so adding an event here needs the matching removal
   * there.
   */
  private void bindDomainEvents(Domain domain) {
    domain.bind(UserConnectEvent.class, this);
    domain.bind(UserDisconnectEvent.class, this);
    domain.bind(UserLoginEvent.class, this);
    domain.bind(UserLogoutEvent.class, this);

    domain.attach(this, TransferRequestEvent.class);
    domain.attach(this, ConnectionEvent.class);
  }

  private void unbindDomainEvents(Domain domain) {
    domain.unbind(UserConnectEvent.class, this);
    domain.unbind(UserDisconnectEvent.class, this);
    domain.unbind(UserLoginEvent.class, this);
    domain.unbind(UserLogoutEvent.class, this);

    domain.detach(this, TransferRequestEvent.class);
    domain.detach(this, ConnectionEvent.class);
  }

  private void addConnection(Connection connection, String label, String user, String path, String domainName, List<NamedItem> connections) {
    // add on a LinkedList always returns true, so each call logs, and the same connection can be
    // listed twice if it is added twice.
    if (connections.add(new NamedItem(connection, label, user, path)))
      logConnect(domainName, connection, label);
  }

  final void removeConnection(Connection connection, String label, String domainName, List<NamedItem> connections) {
    // The probe item carries an empty user and path. List.remove deletes the first element equal
    // to it under NamedItem's equality, and a log line is written only if one was found.
    if (connections.remove(new NamedItem(connection, label, "", "")))
      logDisconnect(domainName, connection, label);
  }

  private List<NamedItem> snapshot(List<NamedItem> connections) {
    // The copy is taken under the list's monitor, so it is consistent with concurrent adds and
    // removes.
    synchronized (connections) {
      return new ArrayList<NamedItem>(connections);
    }
  }

  private void setUsername(ConnectionEndpoints endpoints, String name, List<NamedItem> connections) {
    // Lookup and update happen under one lock, so the entry cannot be removed between finding and
    // renaming. With no matching entry the call does nothing.
    synchronized (connections) {
      NamedItem connection = findConnection(endpoints, connections);
      if (connection != null) connection.username = name;
    }
  }

  private NamedItem findConnection(ConnectionEndpoints endpoints, List<NamedItem> connections) {
    return Algorithms.find(connections, new EndpointPredicate(endpoints.localAddress.getHost(), endpoints.localAddress.getPort(),
      endpoints.remoteAddress.getHost(), endpoints.remoteAddress.getPort()));
  }

  private String labelFor(Direction direction) {
    switch (direction) {
      case CLIENT_SERVER:
        return firstLabel;
      case SERVER_CLIENT:
        return secondLabel;
      default:
        // Any other direction gives an empty label.
        return "";
    }
  }

  private UnaryPredicate<NamedItem> predicateFor(SessionCloseRequest request) {
    // ALL_SERVICE_SESSIONS needs a non-null label to produce a predicate. Unlisted selectors fall
    // to null, which handleCloseSession treats as nothing to close.
    switch (request.selector) {
      case CURRENT_SESSION:
        return new EndpointPredicate(request.user, request.port, request.path, request.timeout);
      case ALL_SERVICE_SESSIONS:
        return request.label != null ? new NameMatchPredicate(request.label) : null;
      case ALL_CLIENT_IP_SESSIONS:
        return new PathPredicate(request.path);
      case ALL_USER_SESSIONS:
        return new UserPortPredicate(request.user, request.port);
      default:
        return null;
    }
  }

  private void logConfig() {
    if (logger.isLoggable(Level.CONFIG))
      logger.log(Level.CONFIG, strings[1]);
  }

  private void logStartInfo() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, strings[3]);
  }

  private void logStopInfo() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, strings[0]);
  }

  private void logDisposeInfo() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, strings[7]);
  }

  private void logDomainCreated(String name) {
    // strings[2] and strings[9] are patterns taking the domain name. strings[8] and strings[4]
    // take the connection, the label and the domain name, in that order.
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, String.format(strings[2], name));
  }

  private void logDomainDeleted(String name) {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, String.format(strings[9], name));
  }

  private void logConnect(String name, Connection connection, String label) {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, String.format(strings[8], connection, label, name));
  }

  private void logDisconnect(String name, Connection connection, String label) {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, String.format(strings[4], connection, label, name));
  }

  // first step of decoding an embedded string
  private static char[] toKeyedChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x3e;
    return chars;
  }

  // XORs the characters with a repeating five-value key
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 73;
          break;
        case 1:
          key = 19;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 62;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning makes each decoded entry the pooled String for its text.
    return new String(chars).intern();
  }

}
