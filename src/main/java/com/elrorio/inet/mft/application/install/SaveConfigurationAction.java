/*
 * Writes the server-side and client-side configuration files into the installation directory from
 * values entered in the installer. install stores the context, copies four installer variables
 * into fields, and then runs the server writers before the client writers. Every writer reads
 * those fields, so initParameters must run first. Any Throwable is shown in an error dialog and
 * makes install return false. Files written before the failure stay in place. Each writer replaces
 * an existing file, because confirmFileOverwriting always agrees.
 */
package com.elrorio.inet.mft.application.install;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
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
import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;

public class SaveConfigurationAction extends AbstractInstallAction {

    /**
     * Decoded once when the class loads, and used by both the manager connection and the startup
     * settings.
     */
    private static final String host = decodeString(encodeChars(""));

    /**
     * Set at the start of install; every writer uses it to resolve the installation directory.
     */
    private InstallerContext installerContext;
    /**
     * These four fields are filled by initParameters and read by the writers. The password goes as
     * given into the administrator, connection and manager records.
     */
    private String serverHost;
    private int port;
    private String adminUser;
    private String adminPassword;
	public static boolean eventCounting = false;

    /**
     * Entries serve as installer variable names, file names, an error prefix and the Blowfish key
     * argument. Call sites pick them by index.
     */
    private static final String[] strings = {
        decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars(""))



    };



    /**
     * Every Throwable from the steps below, including UserCanceledException, is caught and shown,
     * so the method returns false instead of throwing.
     */
    public boolean install(InstallerContext installerContext) throws UserCanceledException {
        try {
            this.installerContext = installerContext;
			
            initParameters();

            // Server files are written first; if one of them throws, no client file is written.
            saveServerConfiguration();
            saveClientConfiguration();

            return true;
        } catch (Throwable e) {
            showError(e);
            return false;
        }
    }

    private void initParameters() {
        serverHost = (String) installerContext.getVariable(strings[3]);
        // The Integer cast unboxes into port. A missing variable therefore fails with
        // NullPointerException and a non-Integer value with ClassCastException, and both end in
        // the error dialog.
        port = (Integer) installerContext.getVariable(strings[2]);
        adminUser = (String) installerContext.getVariable(strings[5]);
        adminPassword = (String) installerContext.getVariable(strings[4]);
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
    
    private void showError(Throwable throwable) {
        // Falls back to toString when the message is null, so the dialog shows at least the
        // exception type.
        Util.showErrorMessage(strings[9] + (throwable.getMessage() != null ? throwable.getMessage() : throwable.toString()));
    }

    private void saveServerManagementServiceConfiguration() throws Exception {
       ServerManagementServiceConfiguration serverConf = new ServerManagementServiceConfiguration(serverHost, port, 600000L);

       File serverFile = new File(installerContext.getInstallationDirectory(), strings[6]);
       // Written through a plain FileSource, with no encipherment.
       if (!serverFile.exists() || confirmFileOverwriting(serverFile)) new ServerManagementServiceConfigurationFile(new FileSource(serverFile)).write(serverConf);
    }

    private void saveAdministrator() throws Exception {
        // adminUser is passed as both of the first two constructor arguments.
        Administrator administrator = new Administrator(adminUser, adminUser, adminPassword, true);

        File file = new File(installerContext.getInstallationDirectory(), strings[10]);
        if (!file.exists() || confirmFileOverwriting(file)) {
            // The component file reads and writes XML through the codec; AdministratorFile works
            // on top of it.
            ComponentFile security = new ComponentFile<>(new FileSource(file), new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>()));

            AdministratorFile existingAdministratorConfiguration = new AdministratorFile(security);

            // The set passed here holds only the new administrator.
            existingAdministratorConfiguration.setAdministrators(CollectionTools.set(administrator));
        }
    }

    private void saveManagerConnection() throws Exception {
        // Built from the class-level host plus the entered server host, port and credentials, with
        // 300000L, the same value given to the manager configuration below.
        ManagerConnection managerConnection = new ManagerConnection(host, serverHost, port, 300000L, adminUser, adminPassword);
        File file = new File(installerContext.getInstallationDirectory(), strings[8]);
        if (!file.exists() || confirmFileOverwriting(file)) {
            // Unlike the other files, this one sits behind a Blowfish-enciphered source keyed with
            // strings[7], so its XML is enciphered before it reaches the disk.
            ComponentFile managerConnections =
                    new ComponentFile(EncipheredSource.createBlowfishSource(new FileSource(file),
                    strings[7]),
                    new ComponentCodec(new XMLDataReader(), new XMLDataWriter()));
            new ManagerConnectionFile(managerConnections).saveConnections(CollectionTools.set(managerConnection));
        }
    }

    private void saveConnectConfiguration() throws Exception {
        // Startup settings carry the class-level host and two false flags.
        StartupSettings settings = new StartupSettings(host, false, false);
        File file = new File(installerContext.getInstallationDirectory(), strings[1]);
        if (!file.exists() || confirmFileOverwriting(file)) {
            
            new SettingsFile(new FileSource(file)).write(settings);
        }
    }

    private void saveManagerConfiguration() throws Exception {
        // Same host, port, 300000L and credentials as the manager connection, but written through
        // a plain FileSource.
        ManagerConfiguration managerConf = new ManagerConfiguration(serverHost, port, 300000L, adminUser, adminPassword);
        File file = new File(installerContext.getInstallationDirectory(),strings[0]);
        if (!file.exists() || confirmFileOverwriting(file)) {
            
            new ManagerConfigurationFile(new FileSource(file)).write(managerConf);
        }
    }

    /**
     * Always returns true and ignores the file, so every guarded write goes ahead whether or not
     * the file exists.
     */
    private boolean confirmFileOverwriting(File file) throws UserCanceledException {
        return true;
    }

    /**
     * Arrays of two or more chars are returned untouched; a one-char array has its first char
     * XORed with 126.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 126;
        }
        return chars;
    }

    /**
     * XORs each char with one of five masks chosen by i % 5, so the masks repeat every five chars;
     * for example, index 7 gives 7 % 5 = 2 and mask 'd'. The array is changed in place, and the
     * result is interned.
     */
    private static String decodeString(char[] chars) {
        for(int i=0;i<chars.length;i++) {
            char mask;
            switch(i%5) {
                case 0 : mask = 'J'; break;
                case 1 : mask = 'J'; break;
                case 2 : mask = 'd'; break;
                case 3 : mask = '6'; break;
                default: mask = '~';
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
