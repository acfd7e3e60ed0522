/*
 * Sets up actions that move files through an AftpFileTransfer client. The static descriptors
 * describe the port, security, rate and congestion-control settings, the setters store them, and
 * initClient applies them. initClient builds the client from the inherited host, port and
 * credentials, then sets congestion control, bit rates, security mode and debug logging in that
 * order. cleanup dereferences the client, so it needs initClient to have run first.
 * TransferOperation wraps one connect, prepare, transfer and disconnect cycle as a Callable, and
 * ResumableTransferOperation adds a choice between resuming and starting over.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.BitRate;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.PrintStream;
import java.util.concurrent.Callable;

public abstract class AbstractAftpAction extends AbstractRemoteAction {

    /**
     * The three security strings are both the options of SECURITY_DESCRIPTOR's ChoiceField and the
     * keys that initSecurityMode compares the stored security value against.
     */
    protected static final String SECURITY_NO_PROTECTION = decodeString(
            toXorChars("")
    );
    protected static final String SECURITY_FULL_TIME_PROTECTED = decodeString(
            toXorChars("")
    );
    protected static final String SECURITY_AUTHENTICATION_PROTECTED = decodeString(
            toXorChars("")
    );

    /**
     * User-entered rates are counted in this unit. BIT_RATE_STEP is the unit's factor cast to int,
     * and it is used as the step of both rate fields.
     */
    protected static final BitRate.Unit BIT_RATE_UNIT = BitRate.Unit.KBIT_PER_SECOND;
    protected static final int BIT_RATE_STEP = (int) BIT_RATE_UNIT.factor;
    /**
     * The port defaults to 3000 and accepts 1 through 65535 in steps of 1.
     */
    protected static final PropertyDescriptor PORT_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new IntegerField(3000, 1, 65535, 1),
            true, false
    );
    protected static final PropertyDescriptor SECURITY_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new ChoiceField(new String[] {
                    SECURITY_NO_PROTECTION,
                    SECURITY_FULL_TIME_PROTECTED,
                    SECURITY_AUTHENTICATION_PROTECTED,
            }),
            true, false
    );
    /**
     * The rate is in BIT_RATE_UNIT and defaults to 45000. The minimum is 1 and the only upper
     * bound is Integer.MAX_VALUE.
     */
    protected static final PropertyDescriptor DOWNLOAD_RATE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new IntegerField(45000, 1, Integer.MAX_VALUE, BIT_RATE_STEP),
            false, true
    );
    protected static final PropertyDescriptor UPLOAD_RATE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new IntegerField(45000, 1, Integer.MAX_VALUE, BIT_RATE_STEP),
            false, true
    );
    protected static final PropertyDescriptor CONGESTION_CONTROL_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new BooleanField(true),
            false, true
    );

    /**
     * A null security value, or one matching none of the three choices, ends in NO_PROTECTION in
     * initSecurityMode.
     */
    protected String security;
    /**
     * The rate fields default to 0, which initBitRate treats as "leave the client's rate unset".
     */
    protected int downloadRate;
    protected int uploadRate;
    protected boolean enableCongestionControl = true;
    protected AftpFileTransfer client;
    public static boolean transferActive;

    protected AbstractAftpAction(String name) {
        super(name);
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    public void setUploadRate(int uploadRate) {
        this.uploadRate = uploadRate;
    }

    public void setEnableCongestionControl(boolean enableCongestionControl) {
        this.enableCongestionControl = enableCongestionControl;
    }

    /**
     * The client has to be assigned before the helpers below are called, because each of them
     * dereferences it. hostname, port, username and password come from the superclass and should
     * be set beforehand.
     */
    protected void initClient() throws Exception {
        client = new AftpFileTransfer(
                hostname,
                port,
                username,
                password
        );
        client.setUseCongestionControl(enableCongestionControl);
        initBitRate();
        initSecurityMode();
        initLogging();
    }

    /**
     * Calling this before initClient throws NullPointerException, because client is still null.
     */
    protected void cleanup() {
        client.disconnect();
        cleanupLogging();
    }

    /**
     * Each nonzero rate is converted from BIT_RATE_UNIT to bits per second before it is handed
     * over. For example, downloadRate 45000 becomes new BitRate(45000, KBIT_PER_SECOND).toBitps().
     */
    private void initBitRate() {
        if (downloadRate != 0) {
            client.setDownloadRate(new BitRate(downloadRate, BIT_RATE_UNIT).toBitps());
        }
        if (uploadRate != 0) {
            client.setUploadRate(new BitRate(uploadRate, BIT_RATE_UNIT).toBitps());
        }
    }

    /**
     * The authentication-protected choice is checked first, then full-time protection. When
     * controlFlag is 0, a match returns at once. A value matching neither reaches the final
     * NO_PROTECTION call.
     */
    protected void initSecurityMode() {
        int controlFlag = AbstractRemoteAction.controlFlag;
        if (SECURITY_AUTHENTICATION_PROTECTED.equals(security)) {
            client.setSecurityMode(AftpFileTransfer.SecurityMode.AUTHENTICATION_PROTECTED);
            if (controlFlag == 0) {
                return;
            }
        }
        if (SECURITY_FULL_TIME_PROTECTED.equals(security)) {
            client.setSecurityMode(AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED);
            if (controlFlag == 0) {
                return;
            }
        }
        client.setSecurityMode(AftpFileTransfer.SecurityMode.NO_PROTECTION);
    }

    /**
     * A null stream from openDebugStream leaves the client's debug settings untouched.
     */
    protected void initLogging() throws Exception {
        PrintStream debugStream;
        if ((debugStream = openDebugStream()) != null) {
            client.setDebug(true);
            client.setDebugStream(debugStream);
        }
    }

    /**
     * This closes whatever stream the client reports, so it only affects a stream that initLogging
     * attached.
     */
    protected void cleanupLogging() {
        IOTools.close(client.getDebugStream());
    }

    // Prepares a masked string constant for decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * One remote operation as a Callable<Void>, so it can be handed to an executor or invoked
     * directly. It works on the client instance passed in, not on a copy.
     */
    protected static abstract class TransferOperation implements Callable<Void> {

        protected final AftpFileTransfer client;
        protected final String remoteDirectory;

        protected TransferOperation(AftpFileTransfer client, String remoteDirectory) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
        }

        /**
         * call is final so that subclasses change the steps but not their order. The finally block
         * disconnects even when connect or any step throws, and the exception still propagates to
         * the caller.
         */
        @Override
        public final Void call() throws Exception {
            try {
                connect();
                preOperation();
                performOperation();
                postOperation();
            } finally {
                disconnect();
            }
            return null;
        }

        protected abstract void performOperation() throws Exception;

        /**
         * A null remoteDirectory leaves the client in whatever directory the server starts it in.
         */
        protected void preOperation() throws Exception {
            if (remoteDirectory != null) {
                client.setDir(remoteDirectory);
            }
        }

        protected void postOperation() throws Exception {}

        /**
         * This skips connect when the client is already connected, so a client that is reused is
         * not reconnected.
         */
        protected void connect() throws Exception {
            if (!client.isConnected()) {
                client.connect();
            }
        }

        /**
         * This runs even after a failed connect, because call reaches it from its finally block.
         */
        protected void disconnect() {
            client.disconnect();
        }
    }

    protected static abstract class ResumableTransferOperation extends TransferOperation {

        protected ResumableTransferOperation(AftpFileTransfer client, String remoteDirectory) {
            super(client, remoteDirectory);
        }

        /**
         * If shouldResumeOperation is true, resumeOperation is tried and a success returns. If it
         * throws, the exception is discarded and startOperationFromScratch runs; with controlFlag
         * 0 it then returns after that single restart. Exceptions from startOperationFromScratch
         * are not caught.
         */
        @Override
        protected final void performOperation() throws Exception {
            if (shouldResumeOperation()) {
                try {
                    resumeOperation();
                    return;
                } catch (Exception e) {
                    startOperationFromScratch();
                    if (AbstractRemoteAction.controlFlag == 0) {
                        return;
                    }
                }
            }
            startOperationFromScratch();
        }

        protected abstract void startOperationFromScratch() throws Exception;

        protected abstract void resumeOperation() throws Exception;

        protected abstract boolean shouldResumeOperation();
    }
}
