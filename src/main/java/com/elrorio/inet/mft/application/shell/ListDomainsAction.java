/*
 * The domains command; it hands itself to a visitor, which must implement ListDomainsVisitor.
 */
package com.elrorio.inet.mft.application.shell;

public class ListDomainsAction implements Command {

    public void accept(CommandVisitor visitor, CommandReader reader) {
        ((ListDomainsVisitor) visitor).listDomains(this, reader);
    }
}
