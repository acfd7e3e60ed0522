/*
 * Sets up actions that use the Ftp client. initClient builds the client from the inherited host,
 * credentials and port, applies the timeout and passive flag, and attaches a debug stream when one
 * is opened. connect logs in and then sends an optional post-login command. initTransferMode maps
 * the transferMode string onto ASCII, binary or automatic mode, and cleanup disconnects and closes
 * the debug stream. initClient must run before any other method that uses client.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import java.io.PrintStream;

public abstract class AbstractFtpAction extends AbstractRemoteAction {

    /**
     * Free text sent to the server right after login, if it is set.
     */
    protected static final PropertyDescriptor POSTLOGIN_COMMAND_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new StringField(),
            false, true
    );

    protected String postLoginCommand;
    protected Ftp client;
    public static boolean transferActive;

    /**
     * Index 0 selects automatic mode, 1 binary and 2 ASCII in initTransferMode.
     */
    private static final String[] transferModeNames =
            new String[] {
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
            };

    protected AbstractFtpAction(String name) {
        super(name);
        // FTP actions start in passive mode whatever default the superclass sets, and a later
        // assignment to passive before initClient still wins.
        this.passive = true;
    }

    public void setPostLoginCommand(String postLoginCommand) {
        this.postLoginCommand = postLoginCommand;
    }

    protected void initClient() throws Exception {
        client = new Ftp(hostname, username, password, port);
        // timeout is in seconds and the client takes milliseconds; for example, 30 becomes 30000.
        client.setTimeout(timeout * 1000);
        client.setPassive(passive);
        initLogging();
    }

    protected void cleanup() throws FtpException {
        client.disconnect();
        cleanupLogging();
    }

    protected void initLogging() throws Exception {
        PrintStream debugStream;
        if ((debugStream = openDebugStream()) != null) {
            client.setDebug(true);
            client.setDebugStream(debugStream);
        }
    }

    protected void cleanupLogging() {
        IOTools.close(client.getDebugStream());
    }

    /**
     * ASCII is tested first, then binary, then automatic. When controlFlag is 0, the first match
     * returns. A transferMode matching no name leaves the client's mode unchanged.
     */
    protected void initTransferMode() throws Exception {
        int controlFlag = AbstractRemoteAction.controlFlag;
        if (transferModeNames[2].equals(transferMode)) {
            client.setAscii();
            if (controlFlag == 0) {
                return;
            }
        }
        if (transferModeNames[1].equals(transferMode)) {
            client.setBinary();
            if (controlFlag == 0) {
                return;
            }
        }
        if (transferModeNames[0].equals(transferMode)) {
            client.setAuto(true);
        }
    }

    /**
     * Must follow initClient, since it uses the client that initClient creates.
     */
    protected void connect() throws Exception {
        client.connect();
        issuePostLoginCommand();
    }

    /**
     * The command is sent only when StringTools.isValidString accepts it, so an unset value skips
     * the call.
     */
    protected void issuePostLoginCommand() throws Exception {
        if (StringTools.isValidString(postLoginCommand)) {
            client.issueCommand(postLoginCommand);
        }
    }

    // Prepares a masked string constant for decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
