/*
 * Callback that a StopDomainTask calls with updated DomainStatistics on success, or with notice of
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainStatistics;

public interface DomainStatisticsUpdateListener {

	void statisticsUpdated(StopDomainTask source, DomainStatistics updated);

	void statisticsUpdateCancelled(StopDomainTask stopDomainTask);

}
