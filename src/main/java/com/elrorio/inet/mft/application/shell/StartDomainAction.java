/*
 * Holds a trimmed, non-blank domain name and sends itself to the startDomain method of a
 * NameInputPresenter.
 */
package com.elrorio.inet.mft.application.shell;

public class StartDomainAction implements Command {

    private final String domainName;

    /**
     * A null or blank name throws IllegalArgumentException, so "  " never becomes a command.
     */
    public StartDomainAction(String domainName) {
        if (domainName == null || domainName.trim().length() == 0) {
            throw new IllegalArgumentException();
        }
        this.domainName = domainName.trim();
    }

    public String getDomainName() {
        return domainName;
    }

    public void accept(CommandVisitor visitor, CommandReader reader) {
        ((NameInputPresenter) visitor).startDomain(this, reader);
    }
}
