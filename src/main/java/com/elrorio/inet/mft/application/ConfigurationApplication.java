package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.AdministratorFile;
import com.elrorio.inet.mft.subsystems.gui.ManagerConnectionFile;
import com.elrorio.inet.mft.subsystems.gui.SettingsFile;
import com.elrorio.inet.mft.subsystems.gui.StartupSettings;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.ServerManagementServiceConfigurationFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;

public class ConfigurationApplication {

    private static final String[] strings = {
            decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))
    };
    private static final PairOption hostOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption portOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption userOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption passwordOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final String usageMessage = decryptString(toXorChars(""));
    private static final String connectionName = decryptString(toXorChars(""));

    private final ApplicationConfiguration configuration;

    public static void main(String[] args) {
        try {
            ApplicationConfiguration configuration = configurationFor(args);
            ConfigurationApplication application = new ConfigurationApplication(configuration);
            application.run();
        } catch (Throwable e) {
            System.out.println(strings[6] + e.getMessage());
            System.out.println(usageMessage);
            System.exit(-1);
        }
    }

    public static ApplicationConfiguration configurationFor(String[] args) {
        boolean controlFlag = ServerDefaults.enabled;

        CommandLine commandLine = new CommandLine(hostOption, portOption, userOption, passwordOption);
        commandLine.setArguments(args);

        String host = commandLine.getOptionValue(hostOption);
        int port = Integer.parseInt(commandLine.getOptionValue(portOption));
        String user = commandLine.getOptionValue(userOption);
        String password = commandLine.getOptionValue(passwordOption);

        ApplicationConfiguration applicationConfiguration = new ApplicationConfiguration(host, port, user, password);

        if (controlFlag) {
            int temp = AbstractEvent.breakRequested;
            temp++;
            AbstractEvent.breakRequested = temp;
        }
        return applicationConfiguration;
    }

    public ConfigurationApplication(ApplicationConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public void run() throws Exception {
        saveServerConfiguration();
        saveClientConfiguration();
    }

    private void saveServerConfiguration() throws Exception {
        saveServerManagementServiceConfiguration();
        saveAdministrator();
    }

    private void saveClientConfiguration() throws Exception {
        saveManagerConnection();
        saveConnectConfiguration();
        saveManagerConfiguration();
    }

    private void saveServerManagementServiceConfiguration() throws Exception {
        ServerManagementServiceConfiguration managementConfiguration = new ServerManagementServiceConfiguration(configuration.host, configuration.port, 600000L);
        File serviceConfigFile = new File(strings[0]);
        ServerManagementServiceConfigurationFile managementConfigurationFile = new ServerManagementServiceConfigurationFile(new FileSource(serviceConfigFile));

        managementConfigurationFile.write(managementConfiguration);
    }

    private void saveAdministrator() throws Exception {
        Administrator administrator = new Administrator(configuration.user, configuration.user, configuration.password, true);
        File administratorFile = new File(strings[1]);
        AdministratorFile administratorConfigurationFile = new AdministratorFile(new ComponentFile<>(
                new FileSource(administratorFile), new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>())
        ));
        administratorConfigurationFile.setAdministrators(CollectionTools.set(new Administrator[]{administrator}));
    }

    private void saveManagerConnection() throws Exception {
        ManagerConnection connection = new ManagerConnection(connectionName, configuration.host, configuration.port, 300000L, configuration.user, configuration.password);
        File saveTo = new File(strings[4]);
        ComponentFile encryptedFile = new ComponentFile<>(EncipheredSource.createBlowfishSource(new FileSource(saveTo), strings[5]),
                new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>()));
        ManagerConnectionFile connectionFile = new ManagerConnectionFile(encryptedFile);

        connectionFile.saveConnections(CollectionTools.set(new ManagerConnection[]{connection}));
    }

    private void saveConnectConfiguration() throws Exception {
        StartupSettings startupSettings = new StartupSettings(connectionName, false, false);
        File settingsFile = new File(strings[2]);
        SettingsFile file = new SettingsFile(new FileSource(settingsFile));

        file.write(startupSettings);
    }

    private void saveManagerConfiguration() throws Exception {
        ManagerConfiguration managerConfiguration = new ManagerConfiguration(configuration.host, configuration.port, 300000L, configuration.user, configuration.password);
        File configurationFile = new File(strings[3]);
        ManagerConfigurationFile managerConfigurationFile = new ManagerConfigurationFile(new FileSource(configurationFile));

        managerConfigurationFile.write(managerConfiguration);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'T');
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\u000e' : (i % 5 == 1 ? 'y' : (i % 5 == 2 ? '\u0005' : (i % 5 == 3 ? 'R' : 'T')))));
        }
        return new String(chars).intern();
    }
}
