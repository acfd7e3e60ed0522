/*
 * Makes the stats command from the rest of the line, which must name the domain; a blank rest
 * throws.
 */
package com.elrorio.inet.mft.application.shell;

public class DomainStatisticsCommand implements CommandFactory {

    public String getName() {
        return "stats";
    }

    public String getDescription() {
        return "shows the statistics of a domain: stats <domain>";
    }

    public Command create(String line) {
        return new DomainStatisticsAction(line);
    }
}
