/*
 * Runs an RMI JMX connector over the platform MBean server and keeps its settings in a
 * configuration file. Start reads the configuration, starts the connector if the configuration
 * enables it, and only then attaches the two configuration request handlers. Stop detaches the
 * handlers and tears down the connector and registry. A set request writes the file first, then
 * replaces the configuration and restarts the connector. The synchronized handlers and lifecycle
 * methods share the configuration, registry and connector fields.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.JmxServiceConfigurationRequest;
import com.elrorio.inet.mft.SetJmxServiceConfigurationRequest;
import com.elrorio.inet.mft.JmxServiceConfigurationRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

/**
 * Publishes the server's MBeans through a JMX connector (RMI) when the configuration enables it; the
 * management service's administrators sign in to it.
 */
public class JmxService extends AbstractService<EventContext> implements JmxServiceConfigurationRequestHandler {

    private final DataFile<JmxServiceConfiguration> configurationFile;
    private final JmxServiceConfiguration defaultConfiguration;
    private final AdministratorService administratorService;
    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    private final Logger logger = Logger.getLogger(JmxService.class.getName());

    /**
     * Set by actualStart and by each successful set request; startConnector reads it, so it must
     * be assigned before any connector start.
     */
    private JmxServiceConfiguration configuration;
    /**
     * Registry and connector of the running connector; both stay null while the connector is
     * stopped or disabled, and stopConnector resets them.
     */
    private Registry registry;
    private JMXConnectorServer connector;

    public JmxService(DataFile<JmxServiceConfiguration> configurationFile, JmxServiceConfiguration defaultConfiguration, AdministratorService administratorService) {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(administratorService);
        this.administratorService = administratorService;
    }

    /**
     * Makes the bean visible through the connector, because the connector is built on this same
     * MBean server; a malformed name or an already used name throws from the JMX API.
     */
    public void register(String name, Object bean) throws Exception {
        server.registerMBean(bean, new ObjectName(name));
    }

    public synchronized void handle(JmxServiceConfigurationRequest request, EventContext context) {
        request.setJmxServiceConfiguration(configuration);
    }

    /**
     * If the write throws, the old configuration stays and the connector is not restarted; if
     * startConnector throws after the stop, the connector stays down and the request fails with
     * that cause.
     */
    public synchronized void handle(SetJmxServiceConfigurationRequest request, EventContext context) throws Request.RequestException {
        try {
            configurationFile.write(request.getConfiguration());
            configuration = request.getConfiguration();
            stopConnector();
            startConnector();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected synchronized void actualStart() throws Exception {
        configuration = readConfiguration();
        startConnector();
        // Attaching comes after startConnector, so if the connector cannot start, the handlers are
        // never attached.
        context.attach(this, JmxServiceConfigurationRequest.class);
        context.attach(this, SetJmxServiceConfigurationRequest.class);
    }

    @Override
    protected synchronized void actualStop() {
        context.detach(this, JmxServiceConfigurationRequest.class);
        context.detach(this, SetJmxServiceConfigurationRequest.class);
        stopConnector();
    }

    @Override
    protected void actualDispose() {
    }

    /**
     * Returns the stored configuration only when the file allows reading and the read succeeds; a
     * read failure is logged as a warning, and both that case and an unreadable file yield the
     * default configuration.
     */
    private JmxServiceConfiguration readConfiguration() {
        try {
            if (configurationFile.readAllowed()) {
                return configurationFile.read();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, e.toString(), e);
        }
        return defaultConfiguration;
    }

    private void startConnector() throws Exception {
        if (!configuration.isEnabled()) {
            return;
        }
        String host = configuration.getHost();
        int port = configuration.getPort();
        // A missing server port becomes 0, which lets RMI export the connector's objects on any
        // free port.
        int serverPort = configuration.getServerPort() != null ? configuration.getServerPort() : 0;
        registry = LocateRegistry.createRegistry(port);
        JMXServiceURL url = new JMXServiceURL(String.format("service:jmx:rmi://%s:%d/jndi/rmi://%s:%d/jmxrmi", host, serverPort, host, port));
        Map<String, Object> environment = new HashMap<String, Object>();
        environment.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
            public Subject authenticate(Object credentials) {
                // Credentials that are not a String array count as empty and fail the length
                // check. Only a {user, password} pair whose administrator record is enabled gets a
                // read-only Subject holding a JMXPrincipal for that user. An exception during
                // authentication is wrapped in a SecurityException, and every other case throws a
                // plain one, so the client's connect attempt fails.
                String[] pair = credentials instanceof String[] ? (String[]) credentials : new String[0];
                try {
                    if (pair.length == 2 && administratorService.authenticate(pair[0], pair[1]).isEnabled()) {
                        return new Subject(true, Collections.singleton(new JMXPrincipal(pair[0])), Collections.emptySet(), Collections.emptySet());
                    }
                } catch (Exception e) {
                    throw new SecurityException(e);
                }
                throw new SecurityException();
            }
        });
        connector = JMXConnectorServerFactory.newJMXConnectorServer(url, environment, server);
        connector.start();
    }

    /**
     * Stops the connector and unexports the registry in separate try blocks, so a failed connector
     * stop still frees the registry port. The finally clears both fields for the next start. With
     * both fields null, it does nothing.
     */
    private void stopConnector() {
        try {
            if (connector != null) {
                connector.stop();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, e.toString(), e);
        }
        try {
            if (registry != null) {
                // Passing true unexports the registry even while calls are in progress, which
                // frees the port for an immediate restart.
                UnicastRemoteObject.unexportObject(registry, true);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, e.toString(), e);
        } finally {
            connector = null;
            registry = null;
        }
    }
}
