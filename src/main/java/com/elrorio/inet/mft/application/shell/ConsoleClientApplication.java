/*
 * Starts the interactive console for the management service. main registers the BouncyCastle
 * provider and then builds the application. The constructor creates the manager and heartbeat in
 * initManager and gives them, with a resource bundle, to a ConsoleController, whose run loop then
 * takes over. The manager combines a socket connector with its own thread pool, an SSL context
 * factory from createSslContextFactory, and a configuration that is read from file when reading is
 * allowed, else built from defaults.
 */
package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.mft.application.ServerDefaults;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.GetStringRequest;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;
import com.elrorio.util.net.ssl.KeystoreSSLContextFactory;
import com.elrorio.util.net.ssl.SSLParametersFile;

import java.security.Security;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ConsoleClientApplication {

    /**
     * Bundle base name, used by the controller's Resources and by handle.
     */
    private static final String bundleName = decodeString(encodeChars(""));

    /**
     * Set by initManager during construction and then handed to the controller, which opens, uses
     * and closes them.
     */
    private Manager manager;
    private HeartBeat heartBeat;
    private ConsoleController runner;

    private static final String[] strings = {
        decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars(""))

    };

    public static void main(String[] args) throws Exception {
        // Registered before construction, so the provider is present when initManager builds the
        // key store-backed SSL context factory.
        Security.addProvider(new BouncyCastleProvider());
        new ConsoleClientApplication().run();
    }

    private ConsoleClientApplication() throws Exception {
        initManager();
        // initManager must run first, because the controller checks manager and heartbeat with
        // Assert.notNull.
        runner = new ConsoleController(manager, heartBeat, new Resources(bundleName));
    }

    public void handle(GetStringRequest request) {
        // Always uses the English bundle, whatever the default locale; a missing key makes
        // getString throw MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.ENGLISH);
        request.setValue(bundle.getString(request.getCode()));
    }

    private void run() throws Exception {
        runner.run();
    }

    private void initManager() throws Exception {
        ManagerConfigurationFile configurationFile = new ManagerConfigurationFile(new FileSource(strings[5]));
        ExecutorService executor = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings[3]));
        SocketConnectorFactory socketConnectorFactory = new SocketConnectorFactory(5, null, null, executor, ServerDefaults.messageCodec);
        SocketSslConnectionProtector connectionProtector = new SocketSslConnectionProtector();
        KeystoreSSLContextFactory sslContextFactory = createSslContextFactory();
        // Defaults apply when the file may not be read: port 10880, 30000L, and empty user name
        // and password. A readable file replaces the whole object, not single fields.
        ManagerConfiguration config = new ManagerConfiguration(strings[6], 10880, 30000L, "", "");
        if (configurationFile.readAllowed()) {
            config = configurationFile.read();
        }

        this.manager = new ClientManager(3, socketConnectorFactory, sslContextFactory, connectionProtector, config);
        // Created here but started only in ConsoleController.connect, after the manager is open.
        this.heartBeat = new HeartBeat(5000L, new HeartBeat.NullListener());
    }

    /**
     * @return the SSL context factory over the client key store, with which the console client and the one-shot
     * commands reach the management port
     */
    public static KeystoreSSLContextFactory createSslContextFactory() {
        // strings[0] is used twice, once to open the key store file and once as the factory's next
        // argument. SSL parameters come from a separate file.
        return new KeystoreSSLContextFactory(strings[4], JCE.keyStoreFile(new FileSource(strings[2]), strings[0]), strings[0], new SSLParametersFile(new FileSource(strings[1])), false);
    }

    /**
     * Arrays of two or more chars are returned untouched; a one-char array has its first char
     * XORed with 54.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 54;
        }
        return chars;
    }

    /**
     * Same five-mask XOR scheme as the other classes, with these masks; for example, index 9 gives
     * 9 % 5 = 4, the default mask '6'. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for(int i=0;i<chars.length;i++) {
            char mask;
            switch(i%5) {
                case 0 : mask = '\b'; break;
                case 1 : mask = 't'; break;
                case 2 : mask = 'y'; break;
                case 3 : mask = '\r'; break;
                default: mask = '6';
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
