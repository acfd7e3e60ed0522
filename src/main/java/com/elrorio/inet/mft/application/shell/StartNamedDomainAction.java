/*
 * The startdomain command for one domain, keeping the trimmed name. A null or blank name throws,
 * and the reader turns that into an invalid command.
 */
package com.elrorio.inet.mft.application.shell;

public class StartNamedDomainAction implements Command {

    private final String domainName;

    public StartNamedDomainAction(String domainName) {
        if (domainName == null || domainName.trim().length() == 0) {
            throw new IllegalArgumentException();
        }
        this.domainName = domainName.trim();
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * The visitor must implement StartNamedDomainVisitor, or the cast fails.
     */
    public void accept(CommandVisitor visitor, CommandReader reader) {
        ((StartNamedDomainVisitor) visitor).startNamedDomain(this, reader);
    }
}
