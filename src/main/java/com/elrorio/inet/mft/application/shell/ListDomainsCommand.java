/*
 * Makes the domains command under the name "domains"; any text after the name is ignored.
 */
package com.elrorio.inet.mft.application.shell;

public class ListDomainsCommand implements CommandFactory {

    public String getName() {
        return "domains";
    }

    public String getDescription() {
        return "lists the domains";
    }

    public Command create(String line) {
        return new ListDomainsAction();
    }
}
