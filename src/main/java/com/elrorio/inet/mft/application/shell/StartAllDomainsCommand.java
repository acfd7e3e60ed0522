/*
 * Makes the startall command under the name "startall"; anything typed after the name is ignored.
 */
package com.elrorio.inet.mft.application.shell;

public class StartAllDomainsCommand implements CommandFactory {

    public String getName() {
        return "startall";
    }

    public String getDescription() {
        return "starts every domain";
    }

    public Command create(String line) {
        return new StartAllDomainsAction();
    }
}
