/*
 * Uploads a local directory to a trading partner through the inherited client and reports each
 * uploaded file as an event. execute first runs init, which sets up the client. It then connects,
 * applies the remote directory, transfer mode and an upload listener, and calls uploadDir with the
 * retry limit and checksum flag. The client is cleaned up whether or not that succeeds. The
 * setters must supply both directories before execute runs, and the result message is set only
 * when the upload returns normally.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.inet.mft.TradingPartnerTransfer;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class TradingPartnerDirectoryUploadAction extends AbstractTradingPartnerAction {

    private static final String DESCRIPTION = decode(toChars(""));
    /**
     * The same array is returned to every caller and every instance, so callers must not modify
     * it.
     */
    private static final PropertyDescriptor[] DESCRIPTORS = {
        PARTNER_DESCRIPTOR,
        new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
        new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
        PASSIVE_MODE_DESCRIPTOR,
        TRANSFER_MODE_DESCRIPTOR,
        new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
        RETRY_LIMIT_DESCRIPTOR,
        RETRY_INTERVAL_DESCRIPTOR,
        THREADS_DESCRIPTOR,
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;

    /**
     * Index 1 is handed to the superclass constructor; index 0 is the format pattern for the
     * result message, with the local directory as its single argument.
     */
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };

    public TradingPartnerDirectoryUploadAction() {
        super(strings[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        // The remote directory must pass Assert.isValidString, while the local directory below is
        // only checked for null.
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    protected void execute() throws Exception {
        // init must come first because uploadDirectory uses the client it creates. If the upload
        // throws, setResultMessage is never reached.
        init();
        uploadDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    private void uploadDirectory() throws Exception {
        // prepareOperation runs only after connect succeeds; cleanup in finally runs whether
        // connect, preparation or the upload throws.
        try {
            client.connect();
            prepareOperation();
            // retryLimit goes straight to the client here, with null as the last argument.
            client.uploadDir(new File(localDirectory), retryLimit, performChecksum, null);
        } finally {
            cleanup();
        }
    }

    private void setResultMessage() {
        resultMessage = String.format(strings[0], localDirectory);
    }

    private void prepareOperation() throws Exception {
        client.setDir(remoteDirectory);
        initTransferMode();
        // A new EventConverter is registered on each call.
        client.addFileTransferListener(new EventConverter(domain, client));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input gets an extra XOR with a fixed value before decode applies its own
        // key; longer inputs pass through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2, so key 20.
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Relays each upload callback as an ExternalFileUploadEvent carrying the client's host and
     * port, read when the event arrives, plus the file name, local path, size and a false flag.
     */
    private static class EventConverter extends FileTransferListener.Adapter {

        private final EventContext domain;
        private final TradingPartnerTransfer client;

        private EventConverter(EventContext domain, TradingPartnerTransfer client) {
            this.domain = domain;
            this.client = client;
        }

        @Override
        public void upload(FileTransferUploadEvent event) {
            new ExternalFileUploadEvent(
                domain,
                client.getHostname(),
                client.getPort(),
                event.getFilename(),
                event.getLocalPath(),
                event.getSize(),
                false).fire();
        }
    }
}
