/*
 * Makes the startdomain command from the rest of the line, which the action trims and rejects if
 * blank.
 */
package com.elrorio.inet.mft.application.shell;

public class StartNamedDomainCommand implements CommandFactory {

    public String getName() {
        return "startdomain";
    }

    public String getDescription() {
        return "starts a domain: startdomain <domain>";
    }

    public Command create(String line) {
        return new StartNamedDomainAction(line);
    }
}
