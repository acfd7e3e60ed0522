/*
 * Callback that a DomainResumeTask calls with refreshed DomainStatistics on success, or with
 * notice of cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainStatistics;

public interface DomainStatisticsLoadListener {

	void statisticsLoaded(DomainResumeTask source, DomainStatistics refreshed);

	void statisticsCancelled(DomainResumeTask domainResumeTask);
}
