/*
 * Carries out the domains command typed at the console by listing the domains.
 */
package com.elrorio.inet.mft.application.shell;

public interface ListDomainsVisitor {

    void listDomains(ListDomainsAction shellCommand, CommandReader commandReader);
}
