/*
 * Drives an external browser through two shell commands: one whose exit status zero marks the
 * browser as installed, and a MessageFormat pattern that receives the URL as argument {0} to open
 * it.
 */
package com.elrorio.util.browser;

import com.elrorio.util.Assert;

import java.net.URL;
import java.text.MessageFormat;

public class CommonBrowser implements Browser {

    private final String verificationCommand;
    private final String browseCommand;
    // Control-flow flag read by the browser classes
    public static boolean toggled;

    public CommonBrowser(String verificationCommand, String browseCommand) {
        Assert.isValidString(verificationCommand);
        this.verificationCommand = verificationCommand;
        Assert.isValidString(browseCommand);
        this.browseCommand = browseCommand;
    }

    public boolean isAvailable() {
        try {
            // Blocks until the verification process exits, and a start failure or an interruption
            // counts as unavailable.
            return Runtime.getRuntime().exec(verificationCommand).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void display(URL url) throws BrowserException {
        try {
            String command = new MessageFormat(browseCommand).format(new Object[]{url});
            // The process is started but not awaited, so errors after launch are not reported.
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            throw new BrowserException(e);
        }
    }
}
