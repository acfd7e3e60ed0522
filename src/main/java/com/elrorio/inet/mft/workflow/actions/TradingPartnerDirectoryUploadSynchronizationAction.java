/*
 * Synchronizes a local source directory with a trading partner's remote directory using a
 * TransferManager. execute runs init, which resolves the source File, looks the partner up by name
 * through domain.post, and builds ConnectionSettings from its host, port, credentials and the
 * destination directory. It then configures the client with the passive flag, transfer mode,
 * subdirectory flag, synchronization mode, a per-item listener and a debug stream.
 * synchronizeDirectory hands source and destination to client.download and always closes the
 * client's log stream afterwards. The result message names the destination directory.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionSettings;
import com.elrorio.DebugFlags;
import com.elrorio.TransferItem;
import com.elrorio.TransferManager;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerLookupRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.PrintStream;

public class TradingPartnerDirectoryUploadSynchronizationAction extends AbstractRemoteAction {

    /**
     * These three values are the only choices offered by the synchronization-mode descriptor
     * below.
     */
    protected static final String SYNC_TIMESTAMP = decode(toChars(""));
    protected static final String SYNC_FILESIZE = decode(toChars(""));
    protected static final String SYNC_CHECKSUM = decode(toChars(""));

    protected static final String DESCRIPTION = decode(toChars(""));
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };
    protected static final PropertyDescriptor[] DESCRIPTORS = {
          new PropertyDescriptor(decode(toChars("")), new ChoiceField(false), true, false),
          new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
          new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
          PASSIVE_MODE_DESCRIPTOR,
          TRANSFER_MODE_DESCRIPTOR,
          new PropertyDescriptor(decode(toChars("")),
                                    new ChoiceField(new String[]{SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM}), true, false),
          new PropertyDescriptor(decode(toChars("")), new BooleanField(true), false, false),
          DEBUG_FILE_DESCRIPTOR,
          TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
          LOG_ACTION_DESCRIPTOR};

    protected String partner;
    protected String sourceDirectory;
    protected String destinationDirectory;
    protected String synchronizationMode;
    /**
     * Defaults to true; initClient passes it to client.setConsoleEnabled.
     */
    protected boolean synchronizeSubdirectories = true;
    protected File source;
    protected ConnectionSettings destination;
    protected TransferManager client;

    public TradingPartnerDirectoryUploadSynchronizationAction() {
        super(strings[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setPartner(String partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    public void setSourceDirectory(String sourceDirectory) {
        // Unlike the partner, this is not checked; a null value makes new File throw
        // NullPointerException in init.
        this.sourceDirectory = sourceDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public void setSynchronizationMode(String synchronizationMode) {
        this.synchronizationMode = synchronizationMode;
    }

    public void setSynchronizeSubdirectories(boolean synchronizeSubdirectories) {
        this.synchronizeSubdirectories = synchronizeSubdirectories;
    }

    @Override
    protected void execute() throws Exception {
        // Order matters: init must build source, destination and client before
        // synchronizeDirectory uses them.
        init();
        synchronizeDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        source = new File(sourceDirectory);
        // The destination is resolved before the client is built, and both must exist before the
        // transfer starts.
        initDestination();
        initClient();
    }

    protected void synchronizeDirectory() throws Exception {
        try {
            // The transfer runs from the local source File to the remote ConnectionSettings.
            // cleanup runs even if it throws.
            client.download(source, destination);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], destinationDirectory);
    }

    protected void initDestination() throws Exception {
        TradingPartnerLookupRequest request = new TradingPartnerLookupRequest(this.partner);
        // The partner named by the partner property is fetched through the event domain; its host,
        // port and credentials feed everything below.
        TradingPartner partner = domain.post(request).getPartner();

        // The partner's host and port are also copied into the inherited hostname and port fields.
        hostname = partner.getHost();
        port = partner.getPort();

        destination = new ConnectionSettings(partner.getHost(), partner.getUsername(), partner.getPassword());
        destination.setPort(partner.getPort());
        destination.setRemotePath(destinationDirectory);

        // The connection type is taken from the partner record rather than from a property of this
        // action.
        FtpSyncTools.setConnectionType(destination, partner);
    }

    protected void initClient() throws Exception {
        client = new TransferManager();
        // The passive-mode property is what setEnabled receives.
        client.setEnabled(passive);
        FtpSyncTools.setTransferMode(client, transferMode);
        client.setConsoleEnabled(synchronizeSubdirectories);
        FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
        // For each transferred item, the listener builds a File from the item's remote path and
        // fires an external-upload event on the enclosing action.
        client.addListener(new DebugFlags() {

            @Override
            public void transfer(TransferItem item) {
                File file = new File(item.getRemotePath());
                TradingPartnerDirectoryUploadSynchronizationAction.this.fireExternalFileUploaded(file);
            }
        });

        // Logging is attached last, to a fully configured client; cleanup later closes the same
        // stream through client.getLogStream.
        initLogging();
    }

    protected void initLogging() throws Exception {
        PrintStream stream = openDebugStream();
        FtpSyncTools.setDebugStream(client, stream);
    }

    protected void cleanup() {
        // This needs a non-null client, which init provides before synchronizeDirectory calls it.
        IOTools.close(client.getLogStream());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input gets an extra XOR with a fixed value before decode runs; longer
        // inputs are untouched.
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with period five: index 3 gives key 89, and index 8 also gives 8 % 5
            // = 3, so key 89.
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
