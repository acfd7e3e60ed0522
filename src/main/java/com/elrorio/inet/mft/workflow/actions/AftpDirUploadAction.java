/*
 * Uploads a local directory to a remote one, with a retry limit and an optional checksum check. It
 * fires one ExternalFileUploadEvent for each file the client reports. The descriptor set matches
 * the download action but lists the string property before the directory chooser. uploadDirectory
 * connects, sets the remote target, registers an EventConverter before starting uploadDir, and
 * always cleans up. The result message, naming the local source, is written only after an upload
 * that does not throw. The upload and message steps are private here, so subclasses can override
 * only init.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class AftpDirUploadAction extends AbstractAftpAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;

    private static final String[] STRINGS;

    static {
        // The indexes are swapped relative to the other actions: index 0 names the action for the
        // base constructor, and index 1 is the result-message format.
        String[] strings = new String[2];

        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        STRINGS = strings;

        // Besides the shared connection, transfer and retry entries, this action adds a string
        // property, a directory chooser and a boolean.
        DESCRIPTORS = new PropertyDescriptor[]{
                HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                SECURITY_DESCRIPTOR,
                DOWNLOAD_RATE_DESCRIPTOR,
                UPLOAD_RATE_DESCRIPTOR,
                CONGESTION_CONTROL_DESCRIPTOR,
                new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
                new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public AftpDirUploadAction() {
        // STRINGS is filled before any instance exists, because static initialization runs first.
        super(STRINGS[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Returns the shared static array, not a copy.
        return DESCRIPTORS;
    }

    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);

        // The field is assigned only when the check returns.
        this.localDirectory = localDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);

        // A rejected value leaves the old remote path in place.
        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        // Defaults to false and is passed straight to uploadDir.
        this.performChecksum = performChecksum;
    }

    @Override
    protected void execute() throws Exception {
        // init comes first because uploadDirectory uses client. If either step throws,
        // setResultMessage does not run.
        init();

        uploadDirectory();

        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    private void uploadDirectory() throws Exception {
        try {
            client.connect();
            // The remote directory and the listener are set before uploadDir, so files go to that
            // location and each upload callback is converted.
            client.setDir(remoteDirectory);
            // A new listener is registered on each run, using this action's domain and client.
            client.addFileTransferListener(new EventConverter(domain, client));

            // The local path becomes a File, and retryLimit comes from the base class; the fourth
            // argument is passed as null.
            client.uploadDir(new File(localDirectory),
                    retryLimit,
                    performChecksum,
                    null
            );
        } finally {
            // Runs after any failure in connect, setDir or uploadDir as well.
            cleanup();
        }
    }

    private void setResultMessage() {
        // The message reports the local source directory, unlike the download action, which
        // reports the remote one.
        resultMessage =
                String.format(STRINGS[1], localDirectory);
    }

    private static char[] toChars(String s) {
        // Gives decode a new array to rewrite; a one-character input gets one extra XOR on its
        // first char.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        // Each position uses the key selected by i % 5, so the keys repeat with period five.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        // The rewritten array becomes an interned String, so equal texts share one instance.
        return new String(chars).intern();
    }

    /**
     * Converts each upload callback from the client into an ExternalFileUploadEvent in the
     * action's event context. Callbacks it does not override keep the Adapter's behaviour.
     */
    private static class EventConverter extends FileTransferListener.Adapter {

        private final EventContext domain;
        /**
         * The host and port come from this client at event time rather than being stored when the
         * listener is built.
         */
        private final FileTransfer client;

        private EventConverter(EventContext domain, FileTransfer client) {
            this.domain = domain;
            this.client = client;
        }

        @Override
        public void upload(FileTransferUploadEvent event) {
            // The event is fired inside the callback, before upload returns, carrying the file
            // name, local path and size from the client's event.
            new ExternalFileUploadEvent(domain,
                    client.getHostname(),
                    client.getPort(),
                    event.getFilename(),
                    event.getLocalPath(),
                    event.getSize(),
                    false
            ).fire();
        }
    }
}
