/*
 * Turns a remote resource descriptor into a configured FileTransfer by visiting it. createTransfer
 * makes the descriptor call back the matching handle overload. That overload builds the transfer,
 * stores it in the transfer field, and sets its timeout and debug output. The value returned is
 * whatever the handle call made during that createTransfer left in the field. FTP descriptors pick
 * plain, explicit-TLS or implicit-TLS transfers by comparing their connection type with entries of
 * the static string table. Key providers, when present, are visited to install certificate or host
 * key handling.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.NullOutputStream;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceTransferFactory implements FtpResourceDescriptor.Handler, SftpResourceDescriptor.Handler, 
    WebDavResourceDescriptor.Handler, AftpReverseProxyDescriptor.Handler {

    private final EventContext context;
    /**
     * Written by each handle overload and read back by createTransfer; it is null until the first
     * visit.
     */
    private FileTransfer      transfer;

    /**
     * Entries 7, 6 and 8 are FTP connection types. Entries 2 and 4 are format patterns for the
     * WebDAV login name and URL, and entries 3 and 5 are URL schemes. Entry 9 is the debug file
     * suffix, entry 10 the key store type, and entries 1 and 0 the logger name and warning
     * message.
     */
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public ResourceTransferFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    /**
     * The cast limits input to RemoteResourceDescriptor; any other descriptor fails with
     * ClassCastException before a transfer is built.
     */
    public FileTransfer createTransfer(ResourceDescriptor descriptor) throws Exception {
        ((RemoteResourceDescriptor) descriptor).accept(this);
        return this.transfer;
    }

    public void handle(FtpResourceDescriptor descriptor) throws Exception {
        // The flag is read once. When it is zero, each matching branch finishes its transfer and
        // returns. When it is non-zero, execution falls through to the later checks, which can
        // replace the transfer just built.
        int flag = ControlState.flag;
        String connectionType = descriptor.getConnectionType();
        // A connection type equal to entry 7 builds a plain FtpTransfer; with a zero flag it is
        // completed and returned right here.
        if(ResourceTransferFactory.strings[7].equals(connectionType)) {
            configureFtp(descriptor);
            if(flag == 0) {
                this.transfer.setTimeout((int) descriptor.getTimeout());
                this.transfer.setPassive(descriptor.getPassive());
                configureDebug(descriptor.getLogDirectory(), descriptor.getHost());
                return;
            }
        }

        // A connection type equal to entry 6 selects explicit TLS through configureFtps.
        if(ResourceTransferFactory.strings[6].equals(connectionType)) {
            configureFtps(descriptor);
            if(flag == 0) {
                this.transfer.setTimeout((int) descriptor.getTimeout());
                this.transfer.setPassive(descriptor.getPassive());
                configureDebug(descriptor.getLogDirectory(), descriptor.getHost());
                return;
            }
        }

        // A connection type equal to entry 8 selects implicit TLS; with a non-zero flag the
        // implicit transfer is then replaced by a plain one.
        if(ResourceTransferFactory.strings[8].equals(connectionType)) {
            configureFtpsImplicit(descriptor);
            if(flag != 0) {
                configureFtp(descriptor);
            }
        }

        else { 
            // Any type that does not equal entry 8 reaches this line, including a type that
            // matches no entry at all. With a zero flag only unmatched types get here, so an
            // unknown connection type yields plain FTP.
            configureFtp(descriptor);
        }

        // These are the finishing steps shared by the fall-through paths. The long timeout is cast
        // to int, which keeps only its low 32 bits, so values above Integer.MAX_VALUE do not
        // survive intact.
        this.transfer.setTimeout((int) descriptor.getTimeout());
        this.transfer.setPassive(descriptor.getPassive());
        configureDebug(descriptor.getLogDirectory(), descriptor.getHost());
    }

    public void handle(SftpResourceDescriptor descriptor) throws Exception {
        int flag = ControlState.flag;
        // The descriptor timeout is applied as both the connection and the reading timeout on the
        // SSH parameters, and again, narrowed to int, on the transfer.
        SshParameters parameters = new SshParameters(descriptor.getHost(), descriptor.getPort(), descriptor.getUsername(), descriptor.getPassword());
        parameters.setConnectionTimeout(descriptor.getTimeout());
        parameters.setReadingTimeout(descriptor.getTimeout());
        // The host key handler works on the same parameters object and runs before those
        // parameters are handed to SftpTransfer.
        if(descriptor.getKeyProvider() != null) {
            descriptor.getKeyProvider().accept(new HostKeyVerifierHandler(this.context, parameters));
        }

        SftpConfiguration configuration = new SftpConfiguration();
        configuration.setUseAdaptiveConnection(descriptor.isUseAdaptiveConnection());
        configuration.setStartSubsystemReplyNeeded(descriptor.isStartSubsystemReplyRequired());
        this.transfer = new SftpTransfer(parameters, configuration);
        this.transfer.setTimeout((int) descriptor.getTimeout());
        configureDebug(descriptor.getLogDirectory(), descriptor.getHost());
        // When AbstractEvent.breakRequested is non-zero, the local copy of ControlState.flag is
        // incremented and written back to the static field. Later FTP handling in any instance
        // then takes the fall-through paths.
        if(AbstractEvent.breakRequested != 0) {
            flag++;
            ControlState.flag = flag;
        }
    }

    public void handle(WebDavResourceDescriptor descriptor) throws Exception {
        String url = buildWebDavUrl(descriptor);
        // Entry 2 is a format pattern that takes the username and then the domain; the result is
        // the login name passed to WebDavFileTransfer.
        String username = String.format(ResourceTransferFactory.strings[2], descriptor.getUsername(), descriptor.getDomain());
        this.transfer = new WebDavFileTransfer(url, username, descriptor.getPassword());
        configureDebug(descriptor.getLogDirectory(), descriptor.getHost());
    }

    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {
        this.transfer = new AftpFileTransfer(descriptor.getHost(), descriptor.getPort(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getSecurityMode().asFileTransferSecurityMode());
        // A null timeout becomes Long.MAX_VALUE, and the value is passed on as a long rather than
        // cast to int.
        this.transfer.setTimeout(descriptor.getTimeoutMillis() != null?descriptor.getTimeoutMillis().longValue():Long.MAX_VALUE);
        configureDebug(descriptor.getLogDirectory(), descriptor.getHost());
    }

    private void configureFtpsImplicit(FtpResourceDescriptor descriptor) throws Exception {
        FtpsImplicitTransfer ftpsTransfer = new FtpsImplicitTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        if(descriptor.getKeyProvider() != null) {
            // The transfer field is assigned only after the key provider returns. If the provider
            // throws, the field keeps its previous value and the exception leaves handle.
            descriptor.getKeyProvider().accept(new ServerCertificateHandler(this.context, ftpsTransfer));
        }

        this.transfer = ftpsTransfer;
    }

    private void configureFtps(FtpResourceDescriptor descriptor) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        if(descriptor.getKeyProvider() != null) {
            descriptor.getKeyProvider().accept(new ServerCertificateHandler(this.context, ftpsTransfer));
        }

        this.transfer = ftpsTransfer;
    }

    private void configureFtp(FtpResourceDescriptor descriptor) {
        this.transfer = new FtpTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
    }

    /**
     * Posts a KeyPairRequest through the event context and reads the private key and certificate
     * chain from the returned request. It then builds a key store of type entry 10 holding them
     * under the given name as alias.
     */
    private KeyStore loadKeyStore(String name) throws Exception {
        KeyPairRequest request = this.context.post(new KeyPairRequest(name));
        KeyStore store = KeyStoreTools.create(ResourceTransferFactory.strings[10], "", null);
        store.setKeyEntry(name, request.getPrivateKey(), new char[0], request.getCertificates());
        return store;
    }

    private KeyPair loadKeyPair(String name) throws Exception {
        KeyPairRequest request = this.context.post(new KeyPairRequest(name));
        // The public key comes from the first certificate in the chain, so an empty chain fails
        // with ArrayIndexOutOfBoundsException.
        return new KeyPair(request.getCertificates()[0].getPublicKey(), request.getPrivateKey());
    }

    private String buildWebDavUrl(WebDavResourceDescriptor descriptor) {
        // Entry 5 is the scheme when SSL is on and entry 3 otherwise. A path that fails
        // isValidString becomes empty, and entry 4 formats scheme, host, port and path in that
        // order.
        String protocol = descriptor.getUseSsl()?ResourceTransferFactory.strings[5]:ResourceTransferFactory.strings[3];
        String path = StringTools.isValidString(descriptor.getPath())?descriptor.getPath():"";
        return String.format(ResourceTransferFactory.strings[4], protocol, descriptor.getHost(), Integer.valueOf(descriptor.getPort()), path);
    }

    /**
     * Without a valid directory, debug output goes to a discarding stream and debug is switched
     * off. With one, the directory is created if needed, and a new temp file in it, named after
     * the host, receives the debug stream.
     */
    private void configureDebug(String dir, String hostName) {
        boolean calculatedDir = StringTools.isValidString(dir);
        if(!calculatedDir) {
            this.transfer.setDebugStream(new PrintStream(new NullOutputStream()));
            this.transfer.setDebug(false);
        } else {
            try {
                File directory = this.ensureDirectory(dir);
                // Appending "" turns a null host name into the text "null". File.createTempFile
                // rejects a prefix shorter than three characters with IllegalArgumentException, so
                // a host such as "ab" lands in the catch below.
                File debugFile = File.createTempFile(hostName + "", ResourceTransferFactory.strings[9], directory);
                PrintStream debugStream = new PrintStream(new FileOutputStream(debugFile));
                this.transfer.setDebugStream(debugStream);
                this.transfer.setDebug(true);
            } catch (Exception ex) {
                // Failures are only logged and the transfer keeps its current debug settings, so
                // createTransfer still returns a transfer when the debug file cannot be opened.
                this.logError(ex);
            }
        }

    }

    private File ensureDirectory(String dir) throws Exception {
        // An exception from createDirectory propagates to the catch in configureDebug before any
        // File is built.
        FileTools.createDirectory(dir);
        return new File(dir);
    }

    private void logError(Exception e) {
        // The logger is looked up by name on every call, and the warning is only logged when
        // WARNING is enabled.
        Logger logger = Logger.getLogger(ResourceTransferFactory.strings[1]);
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, ResourceTransferFactory.strings[0], e);
        }

    }

    /**
     * Applies an extra XOR mask to the first character only when the array has fewer than two
     * characters.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2) {
            cs[0] ^= 0x6e;
        }

        return cs;
    }

    // Reverses the XOR masking of the embedded strings with a five-value key cycle
    private static String decode(char[] cs) {
        // Positions 0, 5 and 10 share key 17, and position 7 (7 % 5 = 2) uses key 100; applying
        // the same cycle again restores the input.
        for(int i = 0; i < cs.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 110;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }

        // intern returns the pooled instance, so equal table entries share one String object.
        return new String(cs).intern();
    }
}
