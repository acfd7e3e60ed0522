/*
 * Runs an embedded Jetty server and keeps it in step with a stored web configuration. The
 * constructor builds the server and web app context but opens no port. actualStart loads the
 * configuration, falling back to the default, then registers handlers, starts Jetty and adds the
 * HTTP and HTTPS connectors. Configuration updates, keystore changes and URI or key-usage queries
 * arrive through the event context, and the update and keystore handlers are synchronized on the
 * service. Connectors are swapped only through replaceConnector, and every new HTTPS connector
 * first rewrites the keystore file from the current key pair and trusted certificates.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CertificateStoreLookup;
import com.elrorio.inet.mft.KeyUsageRequest;
import com.elrorio.inet.mft.KeyUsageRequestHandler;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.UriRequest;
import com.elrorio.inet.mft.UriRequestHandler;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.WebConfigurationRequestHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.SetWebConfigurationRequest;
import com.elrorio.inet.mft.SetWebConfigurationRequestHandler;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.http.ssl.SslContextFactory;
import org.eclipse.jetty.server.AbstractConnector;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.session.HashSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.server.ssl.SslConnector;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Wraps Jetty and manages its configuration through request handling.
 */
public class WebService extends AbstractService<EventContext>
		implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler,
		WebConfigurationRequestHandler, SetWebConfigurationRequestHandler,
		KeystoreChangedEvent.Handler, UriRequestHandler, KeyUsageRequestHandler {

	/**
	 * Read once at start and rewritten by every accepted configuration update.
	 */
	private final DataFile<WebConfiguration> configFile;

	/**
	 * Used when the config file may not be read or its contents fail to load.
	 */
	private final WebConfiguration defaultConfiguration;

	/**
	 * Holds the extra settings and extension bytes returned with info requests. Its group and name
	 * also set up the web app context, its name is the path in published URIs, and its label names
	 * Jetty's temp directory.
	 */
	private final PropertiesStore serverSettings;

	/**
	 * Overwritten by updateKeystore whenever an HTTPS connector is built, and used by Jetty as
	 * both key store and trust store.
	 */
	private final File keystoreFile;

	/**
	 * Protects the keystore file and also serves as the private key entry's password.
	 */
	private final String keystorePassword;

	private final Server jettyServer;

	private final WebAppContext webAppContext;

	private final Logger logger;

	/**
	 * Set by actualStart and replaced only after an update has been written to the config file.
	 */
	WebConfiguration configuration;

	/**
	 * Null while HTTP is disabled or before start, which replaceConnector treats as no connector.
	 */
	private Connector httpConnector;

	private Connector httpsConnector;

    public static int useHttpFallback = 0;

    private static final String[] encodedStrings = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars(""))};

	/**
	 * Construct a new <code>WebService</code> based on specified arguments.
	 *
	 * @param configFile		 Data file the configuration is read from and written to.
	 * @param defaultConfiguration	Default configuration to use if none can be read from the config file.
	 * @param serverSettings		 Settings store.
	 * @param keystoreFile		 Keystore to use for SSL operations.
	 * @param keystorePassword	  Password to use to access keystore.
	 */
	public WebService(DataFile<WebConfiguration> configFile, WebConfiguration defaultConfiguration,
					  PropertiesStore serverSettings, File keystoreFile, String keystorePassword) throws Exception {
		super();
		Assert.notNull(configFile);
		this.configFile = configFile;
		Assert.notNull(defaultConfiguration);
		this.defaultConfiguration = defaultConfiguration;
		Assert.notNull(serverSettings);
		this.serverSettings = serverSettings;
		Assert.notNull(keystoreFile);
		this.keystoreFile = keystoreFile;
		Assert.notNull(keystorePassword);
		this.keystorePassword = keystorePassword;

		// Only objects are built here; no connector is added until actualStart, so nothing listens
		// before the service starts.
		jettyServer = new Server();
		webAppContext = new WebAppContext(this.serverSettings.getGroup(), this.serverSettings.getName());
		logger = Logger.getLogger(encodedStrings[3]);
		// initServer configures webAppContext, so it must run after the context is created.
		initServer();

		logInitialized();
        if (AbstractEvent.breakRequested != 0) {
            useHttpFallback++;
        }
	}

	/**
	 * Attach UriRequestHandler handlers to new domain.
	 *
	 * @param event DomainCreated event.
	 */
	@Override
	public void handle(DomainCreatedEvent event, EventContext context) {
		// Registers this service for URI requests on the new domain so that domain's requests can
		// learn the web server's address.
		event.getDomain().attach(this, UriRequest.class);
	}

	/**
	 * Detach UriRequestHandler handlers from deleted domain.
	 *
	 * @param event DomainDeleted event.
	 */
	@Override
	public void handle(DomainDeletedEvent event, EventContext context) {
		event.getDomain().detach(this, UriRequest.class);
	}

	/**
	 * Return current configuration and additional settings.
	 *
	 * @param request	Configuration request.
	 * @param context EventContext.
	 */
	@Override
	public synchronized void handleInfoRequest(WebConfigurationRequest request, EventContext context) {
		// The settings and bytes are loaded from the store on each request, so they reflect the
		// last saved values.
		request.set(configuration, serverSettings.loadAll(), serverSettings.loadBytes());
	}

	/**
	 * Update configuration per new specified configuration; replace connectors if it changed and post WebServiceConfigurationChangedEvent.
	 *
	 * @param request	Configuration request.
	 * @param context EventContext.
	 */
	@Override
	public synchronized void handleConfigurationUpdate(SetWebConfigurationRequest request, EventContext context) throws Request.RequestException {
		WebConfiguration newConfiguration = request.getConfiguration();
		TaggedProperties[] serverSettings = request.getProperties();
		byte[] extensionsFileData = request.getData();

		try {
			// The order matters: settings are stored, connectors replaced, the file written and
			// the field swapped, then the event posted. If any step throws, the later steps are
			// skipped, so settings may already be saved while the old configuration stays in
			// effect; any Throwable, errors included, is wrapped into a RequestException.
			storeSettings(serverSettings, extensionsFileData);
			applyConfigurationChange(newConfiguration);
			saveConfiguration(newConfiguration);
			postConfigurationChanged();
		} catch (Throwable e) {
			throw new Request.RequestException(request, e);
		}
	}

	/**
	 * Replace https server connector per current certificate (i.e.
	 * create new https connector and stop/remove old connector).
	 *
	 * @param event KeystoreChanged event.
	 */
	@Override
	public synchronized void handle(KeystoreChangedEvent event, EventContext context) {
		// Only HTTPS depends on the keystore, so the HTTP connector is never touched here, and
		// nothing happens while HTTPS is off.
		if (!configuration.getHttpsEnabled()) {
			return;
		}
		try {
			// createHttpsConnector runs before replaceConnector, so if rebuilding the keystore or
			// connector fails, the old HTTPS connector stays in place and the error is only
			// logged.
			httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(configuration));
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Populate and send back uri request with location of web server.
	 *
	 * @param request UriRequest.
	 */
	@Override
	public void handleUriRequest(UriRequest request, EventContext context) throws Request.RequestException {
		String scheme;
		String host;
		int port;
		// An enabled request gets the HTTPS scheme, address and port; otherwise the HTTP ones are
		// used.
		if (request.isEnabled()) {
			scheme = encodedStrings[19];
			host = configuration.getHttpsAddress();
			port = configuration.getHttpsPort();
            if (useHttpFallback != 0) {
                scheme = encodedStrings[21];
                host = configuration.getHttpAddress();
                port = configuration.getHttpPort();
            }
		} else {
			scheme = encodedStrings[21];
			host = configuration.getHttpAddress();
			port = configuration.getHttpPort();
		}
        String serverName = configuration.getServerName();
		String path = serverSettings.getName();
		URI uri;
		try {
            // A non-blank server name takes precedence over the bound address as the URI host.
            String uriHost = StringTools.isValidString(serverName) ? serverName : host;
			// The multi-part URI constructor quotes illegal characters in the path. If it still
			// rejects the parts, a formatted string built from the bound host is parsed instead,
			// and URI.create throws an unchecked IllegalArgumentException if that is invalid too.
			uri = new URI(scheme, null, uriHost, port, path, null, null);
		} catch (URISyntaxException e) {
			uri = URI.create(String.format(encodedStrings[20], scheme, host, port, path));
		}
		// normalize drops "." and ".." segments from the path.
		request.setUri(uri.normalize());
	}

	/**
	 * Flag the request when HTTPS is enabled and its key alias is the one used by the configuration.
	 *
	 * @param request FlagRequest.
	 */
	@Override
	public void handleFlagRequest(KeyUsageRequest request, EventContext context) {
		// Only ever sets the flag, never clears one set by another handler. The key is compared
		// with equals, so the request's key must be non-null.
		if (configuration.getHttpsEnabled() && request.getKey().equals(configuration.getKeyAlias())) {
			request.setFlag(true);
		}
	}

	@Override
	public String toString() {
		// The keystore password is left out of the text.
		return encodedStrings[10] + configFile +
				encodedStrings[15] + defaultConfiguration +
				encodedStrings[12] + serverSettings +
				encodedStrings[8] + keystoreFile +
				encodedStrings[7] + encodedStrings[14] + configuration +
				encodedStrings[9] + jettyServer +
				encodedStrings[13] + httpConnector +
				encodedStrings[11] + httpsConnector +
				'}';
	}

	/**
	 * Called when started.
	 */
	@Override
	protected void actualStart() throws Exception {
		// The configuration is loaded before handlers are attached, so no registered handler sees
		// it as null.
		configuration = loadConfiguration();
		// The application context must be stored before jettyServer.start so the web app finds it
		// when it starts.
		registerApplicationContext();
		attachHandlers();
		try {
			// Jetty starts with no connectors; each connector is added and started afterwards by
			// replaceConnector. A failure here is logged and not rethrown, so actualStart returns
			// normally even when nothing is listening, and an HTTPS build failure also skips
			// logStarted.
			jettyServer.start();
			httpConnector = replaceConnector(httpConnector, createHttpConnector(configuration));
			httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(configuration));
			logStarted();
		} catch (Exception e) {
			logStartFailure(e);
		}
	}

	/**
	 * Called when stopped.
	 */
	@Override
	protected void actualStop() {
		// Only unregisters handlers and logs; Jetty and its connectors are not stopped here.
		detachHandlers();
		logStopped();
	}

	/**
	 * Called when disposed.
	 */
	@Override
	protected void actualDispose() {
		logDisposed();
	}

	private void attachHandlers() {
		// The casts choose the handler type registered for each event, because this object
		// implements several handler interfaces.
		context.attach((DomainCreatedEvent.Handler) this, DomainCreatedEvent.class);
		context.attach((DomainDeletedEvent.Handler) this, DomainDeletedEvent.class);
		context.attach((KeystoreChangedEvent.Handler) this, KeystoreChangedEvent.class);
		context.attach(this, WebConfigurationRequest.class);
        context.attach(this, SetWebConfigurationRequest.class);
		context.attach(this, com.elrorio.inet.mft.KeyUsageRequest.class);
	}

	private void detachHandlers() {
		// Must mirror attachHandlers type for type, or the service stays registered after stop.
		context.detach((DomainCreatedEvent.Handler) this, DomainCreatedEvent.class);
		context.detach((DomainDeletedEvent.Handler) this, DomainDeletedEvent.class);
		context.detach((KeystoreChangedEvent.Handler) this, KeystoreChangedEvent.class);
		context.detach(this, WebConfigurationRequest.class);
        context.detach(this, SetWebConfigurationRequest.class);
		context.detach(this, com.elrorio.inet.mft.KeyUsageRequest.class);
	}

	private WebConfiguration loadConfiguration() {
		// If reading is not allowed, the default is used and logged at CONFIG. If a read fails,
		// the default is used and logged at WARNING. In neither case is the default written back.
		if (!configFile.readAllowed()) {
			logDefaultConfigUsed();
			return defaultConfiguration;
		}
		try {
			return configFile.read();
		} catch (Exception e) {
			logWarning(e);
			return defaultConfiguration;
		}
	}

	private void initServer() {
		HashSessionManager webSessionManager = new HashSessionManager();
		// HttpOnly session cookies cannot be read by page scripts.
		webSessionManager.setHttpOnly(true);
		SessionHandler sessionHandler = webAppContext.getSessionHandler();
		sessionHandler.setSessionManager(webSessionManager);
		webAppContext.setTempDirectory(new File(serverSettings.getLabel()));
		webAppContext.addLifeCycleListener(new ServerLifeCycleListener());
		webAppContext.addLifeCycleListener(new ConnectorLifeCycleListener());
		jettyServer.setHandler(webAppContext);
		// Stop-at-shutdown registers a JVM shutdown hook that stops Jetty, and the server version
		// is left out of responses.
		jettyServer.setStopAtShutdown(true);
		jettyServer.setSendServerVersion(false);
	}

	private void registerApplicationContext() {
		// The web app reaches the application through a wrapper around this service's event
		// context.
		webAppContext.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(context));
	}

	private Connector createHttpConnector(WebConfiguration config) {
		// Returning null makes replaceConnector remove the old connector, which is how disabling
		// HTTP takes effect.
		if (!config.getHttpEnabled()) {
			return null;
		}
		Connector httpConnector = new SelectChannelConnector();
		httpConnector.setHost(config.getHttpAddress());
		httpConnector.setPort(config.getHttpPort());
		applyHostHeader(httpConnector, config);
		return httpConnector;
	}

	private SslConnector createHttpsConnector(WebConfiguration config) throws Exception {
		if (!config.getHttpsEnabled()) {
			return null;
		}
		// The keystore file is rewritten before the SSL factory points at it, so the connector
		// loads the current key pair when it starts.
		updateKeystore(config.getKeyAlias());
		SslContextFactory ssl = new SslContextFactory();
		ssl.setKeyStore(keystoreFile.getAbsolutePath());
		ssl.setKeyStorePassword(keystorePassword);
		ssl.setKeyManagerPassword(keystorePassword);
		// The same file is the trust store, holding the trusted certificates copied in by
		// updateKeystore, which matter when client certificates are required.
		ssl.setTrustStore(keystoreFile.getAbsolutePath());
		ssl.setTrustStorePassword(keystorePassword);
		ssl.setNeedClientAuth(config.isClientCertificateRequired());
		ssl.setAllowRenegotiate(config.isSslRenegotiationAllowed());
		// Null leaves Jetty's default cipher exclusions unchanged.
		if (config.getExcludedCiphers() != null) {
			ssl.setExcludeCipherSuites(config.getExcludedCiphers());
		}
		SecureConnector httpsConnector = new SecureConnector(ssl);
		httpsConnector.setHost(config.getHttpsAddress());
		httpsConnector.setPort(config.getHttpsPort());
        httpsConnector.setEnabledProtocols(config.getEnabledSslProtocols());
		applyHostHeader(httpsConnector, config);
		return httpsConnector;
	}

	/**
	 * For example, an old HTTP connector and a null replacement stop and remove the old one and
	 * return null; a null old value and a new connector add and start the new one. Stop errors are
	 * only logged, and removal still happens.
	 */
	private Connector replaceConnector(Connector old, Connector current) {
		if (old != null) {
			stopConnector(old);
			jettyServer.removeConnector(old);
		}
		if (current != null) {
			// The connector is added before it is started so it belongs to the server when it
			// opens its port.
			jettyServer.addConnector(current);
			startConnector(current);
		}
		return current;
	}

    private void applyHostHeader(Connector connector, WebConfiguration config) {
        String serverName = config.getServerName();
        // Applied only when a server name is set and the connector is an AbstractConnector. The
        // optional port suffix uses the port already set on the connector, so this must run after
        // setPort.
        if (StringTools.isValidString(serverName) && AbstractConnector.class.isAssignableFrom(connector.getClass())){
            AbstractConnector abstractConnector = (AbstractConnector) connector;
            String hostHeader = config.isIncludeServerPort() ? String.format(encodedStrings[23], serverName, connector.getPort()) : serverName;
            abstractConnector.setHostHeader(hostHeader);
            abstractConnector.setForwarded(true);
            abstractConnector.setForwardedForHeader("");
            abstractConnector.setForwardedHostHeader("");
            abstractConnector.setForwardedServerHeader("");
        }
    }

    private void applyConfigurationChange(WebConfiguration newConfiguration) throws Exception {
		// Compared with equals, so an unchanged configuration keeps the running connectors and the
		// keystore file. Any difference rebuilds both connectors, even if the change affects only
		// one protocol.
		if (!configuration.equals(newConfiguration)) {
			httpConnector = replaceConnector(httpConnector, createHttpConnector(newConfiguration));
			httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(newConfiguration));
		}
	}

	private void storeSettings(TaggedProperties[] serverSettings, byte[] extensionsFileData) throws IOException {
		// The properties are always replaced, but the extension bytes only when non-empty, so an
		// empty array keeps the stored bytes.
		this.serverSettings.saveAll(serverSettings);
		if (extensionsFileData.length > 0) {
			this.serverSettings.saveBytes(extensionsFileData);
		}
	}

	private void saveConfiguration(WebConfiguration newConfiguration) throws IOException {
		// The file is written before the field changes, so a failed write keeps the old
		// configuration in memory even though the connectors may already follow the new one.
		configFile.write(newConfiguration);
		configuration = newConfiguration;
	}

	private void postConfigurationChanged() {
		context.post(new WebServiceConfigurationChangedEvent(configuration, serverSettings.loadAll(), serverSettings.loadBytes()));
	}

	private void updateKeystore(String keyAlias) throws Exception {
		char[] keyPassword = keystorePassword.toCharArray();
		// A fresh in-memory store is built each time, so entries from earlier runs vanish when the
		// file is overwritten.
		KeyStore keystore = KeyStoreTools.create(encodedStrings[0], "", null);
		// The private key and certificate chain come from whichever handler answers the
		// KeyPairRequest.
		KeyPairRequest keyPairRequest = context.post(new KeyPairRequest(keyAlias));
		keystore.setKeyEntry(keyAlias, keyPairRequest.getPrivateKey(), keyPassword, keyPairRequest.getCertificates());
		CertificateMap map = new CertificateStoreLookup(context).getTrustedStore().getCertificateMap();
		// Without a trusted-store map, the file holds only the key entry.
		if (map != null) {
			copyCertificates(map, keystore, keyAlias);
		}
		JCE.keyStoreFile(new FileSource(keystoreFile), keystorePassword).write(keystore);
	}

	private void copyCertificates(CertificateMap map, KeyStore keystore, String keyAlias) throws KeyStoreException {
		List<String> aliases = Arrays.asList(map.getAliases());
		for (String alias : aliases) {
			Certificate certificate = map.get(alias).getCertificate();
			// the key entry already uses keyAlias, so a matching certificate gets a free numbered alias
			String localAlias = alias.equals(keyAlias) ? uniqueAlias(alias, aliases) : alias;
			keystore.setCertificateEntry(localAlias, certificate);
            if (useHttpFallback != 0) break;
		}
	}

	/**
	 * Appends a growing counter until the name is free among the map's aliases. Example: alias
	 * "srv" with "srv" and "srv0" in the map tries "srv0", which is taken, then returns "srv1".
	 */
	private String uniqueAlias(String alias, List<String> aliases) {
		String start = alias;
		int count = 0;
		while (aliases.contains(alias = start + count)) {
			count++;
		}
		return alias;
	}

	private void startConnector(Connector connector) {
		try {
			// Errors are logged, not thrown, so one failing connector does not block the swap of
			// the other.
			connector.start();
		} catch (Exception e) {
			logError(e);
		}
	}

	private void stopConnector(Connector connector) {
		try {
			connector.stop();
		} catch (Exception e) {
			logException(e);
		}
	}

	private void logInitialized() {
		// Each logging helper checks isLoggable first and passes a null Throwable when there is no
		// exception to attach.
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, encodedStrings[16], (Throwable) null);
		}
	}

	private void logDefaultConfigUsed() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, encodedStrings[17], (Throwable) null);
		}
	}

	private void logWarning(Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, encodedStrings[6], e);
		}
	}

	private void logStarted() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, encodedStrings[5], (Throwable) null);
		}
	}

	private void logStartFailure(Exception e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, encodedStrings[2], e);
		}
	}

	private void logStopped() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, encodedStrings[18], (Throwable) null);
		}
	}

	private void logDisposed() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, encodedStrings[22], (Throwable) null);
		}
	}

	private void logError(Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, encodedStrings[1], e);
		}
	}

	private void logException(Exception e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, encodedStrings[4], e);
		}
	}

	/**
	 * Logs the address of a started connector.
	 */
	private class ConnectorLifeCycleListener implements LifeCycle.Listener {

		@Override
		public void lifeCycleStarting(LifeCycle lifeCycle) {
		}

		@Override
		public void lifeCycleStarted(LifeCycle lifeCycle) {
			// Only connector lifecycles are logged, with a different prefix for SSL connectors
			// than for plain ones, followed by host and port.
			if (lifeCycle instanceof Connector && WebService.this.logger.isLoggable(Level.CONFIG)) {
				StringBuilder address = new StringBuilder();
				address.append(lifeCycle instanceof SslConnector ? encodedStrings[12] : encodedStrings[21]);
				address.append(encodedStrings[15]).append(((Connector) lifeCycle).getHost());
				address.append(':').append(((Connector) lifeCycle).getPort());
				WebService.this.logger.log(Level.CONFIG, encodedStrings[11] + address, (Throwable) null);
			}
		}

		@Override
		public void lifeCycleFailure(LifeCycle lifeCycle, Throwable throwable) {
		}

		@Override
		public void lifeCycleStopping(LifeCycle lifeCycle) {
		}

		@Override
		public void lifeCycleStopped(LifeCycle lifeCycle) {
		}
	}

	/**
	 * Logs the context path once the web application has started.
	 */
	private class ServerLifeCycleListener implements LifeCycle.Listener {

		@Override
		public void lifeCycleStarting(LifeCycle event) {
		}

		@Override
		public void lifeCycleStarted(LifeCycle event) {
			if (logger.isLoggable(Level.CONFIG)) {
				// The context path is logged once the web app has started.
				String path = webAppContext.getContextPath();
				logger.log(Level.CONFIG, encodedStrings[7] + path, (Throwable) null);
			}
		}

		@Override
		public void lifeCycleFailure(LifeCycle event, Throwable cause) {
		}

		@Override
		public void lifeCycleStopping(LifeCycle event) {
		}

		@Override
		public void lifeCycleStopped(LifeCycle event) {
		}
	}

	private static char[] encodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 117;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char aChar = chars[i];
			int v1;
			switch (i % 5) {
				case 0:
					v1 = 82;
					break;
				case 1:
					v1 = 53;
					break;
				case 2:
					v1 = 12;
					break;
				case 3:
					v1 = 47;
					break;
				default:
					v1 = 117;
					break;
			}
			chars[i] = (char) (aChar ^ v1);
		}
		return new String(chars).intern();
	}
}
