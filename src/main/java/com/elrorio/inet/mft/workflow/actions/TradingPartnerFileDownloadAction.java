/*
 * Downloads one remote file from a trading partner to a local path, retrying on failure.
 * downloadFile deletes any existing local file and wraps a DownloadOperation in an Attemptable.
 * That Attemptable is given the retry interval and retryLimit + 1 as its count. Each attempt
 * connects and sets the local directory, passive flag and transfer mode. It then resumes from the
 * current local length if partial data exists, or downloads in full. It checksums when asked and
 * always disconnects. The downloaded event is fired only after the attempts succeed, and the
 * result message names the remote file.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartnerTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

public class TradingPartnerFileDownloadAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION = decode(toChars(""));

    protected static final PropertyDescriptor[] DESCRIPTORS = {
          PARTNER_DESCRIPTOR,
          new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
          new PropertyDescriptor(decode(toChars("")), new FileField(), true, false),
          PASSIVE_MODE_DESCRIPTOR,
          TRANSFER_MODE_DESCRIPTOR,
          new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
          RETRY_LIMIT_DESCRIPTOR,
          RETRY_INTERVAL_DESCRIPTOR,
          DEBUG_FILE_DESCRIPTOR,
          TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
          LOG_ACTION_DESCRIPTOR};

    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };

    public TradingPartnerFileDownloadAction() {
        super(strings[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteFile(String remoteFile) {
        // Both paths are required: each setter rejects null through Assert.notNull.
        Assert.notNull(remoteFile);
        this.remoteFile = remoteFile;
    }

    public void setLocalFile(String localFile) {
        Assert.notNull(localFile);
        this.localFile = localFile;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    
    protected void downloadFile() throws Exception {
        try {
            File file = new File(localFile);

            // The local file is deleted before the first attempt, so that attempt never resumes
            // stale content; a later attempt can resume from bytes left by a failed earlier one.
            // The boolean result of delete is ignored, so a missing file is not an error.
            file.delete();

            DownloadOperation operation = new DownloadOperation(client, remoteFile, file, passive, transferMode, performChecksum);
            // The count passed is retryLimit + 1; with a limit of 3, for example, it is 4, so the
            // first try is counted on top of the retries.
            Attemptable<Void> attemptable = new Attemptable<Void>(operation, retryInterval, retryLimit + 1);
            attemptable.call();

            // This is reached only if attemptable.call returned without throwing.
            fireExternalFileDownloaded(file);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], remoteFile);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Holds a snapshot of the settings taken at construction; each call performs one complete
     * attempt on the shared client.
     */
    public static class DownloadOperation implements Callable<Void> {

        private final TradingPartnerTransfer client;
        private final String remoteFile;
        private final File localFile;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
        };

        private DownloadOperation(TradingPartnerTransfer client, String remoteFile, File localFile, boolean passive, String transferMode, boolean performChecksum) {
            this.client = client;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        /**
         * The result is always null. The finally block disconnects even after a failure, so the
         * next attempt starts with a fresh connect.
         */
        public Void call() throws Exception {
            Void result;

            try {
                client.connect();
                prepareOperation();
                downloadFile();
                checkIntegrity();
                result = null;
            } finally {
                cleanup();
            }

            return result;
        }

        private void prepareOperation() throws Exception {
            // Only the parent directory is set here; downloads then use just localFile.getName()
            // within it.
            client.setLocalDir(localFile.getParentFile());
            client.setPassive(passive);
            initTransferMode();
        }

        private void downloadFile() throws Exception {
            // Resume is chosen whenever the local file has bytes; File.length returns 0 for a
            // missing file, which forces a full download.
            if (shouldResume()) {
                tryResume();
            } else {
                client.download(localFile.getName(), remoteFile);
            }
        }

        private void checkIntegrity() throws Exception {
            // The checksum runs only after the download step returned normally, and only when the
            // flag is set.
            if (performChecksum) {
                client.checksum(localFile, remoteFile);
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void initTransferMode() throws Exception {
            // equals is called on the constants, so a null or unrecognized transferMode falls
            // through to setAuto(true).
            if (strings[1].equals(transferMode)) {
                client.setBinary();
            } else if (strings[0].equals(transferMode)) {
                client.setAscii();
            } else {
                client.setAuto(true);
            }
        }

        /**
         * Any positive length counts as partial data: for example, 4096 bytes on disk means
         * tryResume asks for the remote file from offset 4096.
         */
        private boolean shouldResume() {
            long size = localFile.length();
            return size > 0L;
        }

        private void tryResume() throws Exception {
            // Any Exception from the resume triggers a full download; if that download also
            // throws, the exception propagates and Attemptable decides whether to try again.
            try {
                client.resumeDownload(remoteFile, localFile.length());
            } catch (Exception e) {
                // Fall back to a full download if resuming fails.
                client.download(localFile.getName(), remoteFile);
            }
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            // A one-character input gets an extra XOR with a fixed value; longer inputs pass
            // through unchanged.
            if (chars.length < 2) {
                chars[0] ^= 0x45;
            }
            return chars;
        }

        // Decodes an obfuscated string constant with a repeating XOR key.
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key repeats every five characters: index 4 takes the default key 69, and
                // index 5 starts again at 33.
                switch (i % 5) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
