/*
 * The startall command; its visitor must implement StartAllDomainsVisitor, or the cast fails.
 */
package com.elrorio.inet.mft.application.shell;

public class StartAllDomainsAction implements Command {

    public void accept(CommandVisitor visitor, CommandReader reader) {
        ((StartAllDomainsVisitor) visitor).startAllDomains(this, reader);
    }
}
