/*
 * Carries out the stats command, showing the statistics of its domain.
 */
package com.elrorio.inet.mft.application.shell;

public interface DomainStatisticsVisitor {

    void showDomainStatistics(DomainStatisticsAction statsCommand, CommandReader commandReader);
}
