package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.application.ServerDefaults;
import com.elrorio.inet.mft.application.shell.ConsoleClientApplication;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.Option;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * Base of the one-shot admin commands: opens a management connection to the server with the settings of the
 * manager configuration file, runs the command's work through it, and closes it.
 */
public abstract class AbstractCommand {

    /**
     * The system property that names the manager configuration file.
     */
    public static final String CONFIGURATION_PROPERTY = "mft.manager.configuration";

    private static final String DEFAULT_CONFIGURATION_FILE = "manager.properties";

    public static int breakFlag;
    public static int controlFlag;
    public static int flowControl;
    public static int flowFlag;

    protected final Manager manager;

    protected AbstractCommand(String configurationFile) throws ManagerException {
        this(createManager(configurationFile));
    }

    protected AbstractCommand(Manager manager) {
        this.manager = manager;
    }

    /**
     * The work of the command, done through the open management connection.
     */
    protected abstract void process() throws Exception;

    public void execute() throws Exception {
        manager.open();
        try {
            process();
        } finally {
            manager.close();
        }
    }

    protected DomainDescriptor descriptorOf(String domain) throws ManagerException, DomainNotFoundException {
        DomainDescriptor descriptor = manager.getDomain(domain);
        if (descriptor == null) {
            throw new DomainNotFoundException(domain);
        }
        return descriptor;
    }

    protected Account getAccount(String domain, String login) throws ManagerException, DomainNotFoundException {
        descriptorOf(domain);
        Account account = manager.findAccount(domain, login);
        if (account == null) {
            throw new AccountNotFoundException(login);
        }
        return account;
    }

    protected Group getGroup(String domain, String name) throws ManagerException, GroupLookupException {
        for (Group group : manager.getGroups(domain)) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        throw new GroupLookupException(name);
    }

    /**
     * @return the alias, once the server's keystore is known to hold a key pair under it
     */
    protected String getKey(String alias) throws ManagerException {
        if (!manager.getKeys().getServerKeyPairsSafe().contains(alias)) {
            throw new ManagerException(alias);
        }
        return alias;
    }

    /**
     * @return the manager configuration file named by the system property, or the one in the working directory
     */
    public static String getConfigurationFile() {
        return System.getProperty(CONFIGURATION_PROPERTY, DEFAULT_CONFIGURATION_FILE);
    }

    /**
     * @return the manager configuration file; asks for it where the default one does not exist
     */
    public static String configurationFile(Console console) throws IOException {
        String file = getConfigurationFile();
        return new File(file).exists() ? file : console.prompt(CONFIGURATION_PROPERTY);
    }

    /**
     * @throws IllegalArgumentException with the message if the option is not given
     */
    public static String getStringValue(CommandLine commandLine, Option option, String message) {
        String value = commandLine.getOptionValue(option);
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    /**
     * @return the value of the option, the default where it is not given
     * @throws IllegalArgumentException with the message if the option is neither given nor defaulted, or no number
     */
    public static Long getLongValue(CommandLine commandLine, Option option, String message, Long defaultValue) {
        String value = commandLine.getOptionValue(option);
        if (value == null) {
            if (defaultValue == null) {
                throw new IllegalArgumentException(message);
            }
            return defaultValue;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * @return true where the option's value is the given true value (ignoring case), false where it is not given
     */
    public static boolean getBooleanValue(CommandLine commandLine, Option option, String message, String trueValue) {
        String value = commandLine.getOptionValue(option);
        return value != null && value.trim().equalsIgnoreCase(trueValue);
    }

    private static Manager createManager(String configurationFile) throws ManagerException {
        ManagerConfiguration configuration;
        try {
            configuration = new ManagerConfigurationFile(new FileSource(configurationFile)).read();
        } catch (IOException e) {
            throw new ManagerException(e);
        }
        SocketConnectorFactory connectorFactory = new SocketConnectorFactory(5, null, null,
                Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(AbstractCommand.class.getSimpleName())),
                ServerDefaults.messageCodec);
        return new ClientManager(3, connectorFactory, ConsoleClientApplication.createSslContextFactory(),
                new SocketSslConnectionProtector(), configuration);
    }
}
