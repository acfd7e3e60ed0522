/*
 * Contract for dispatching a prepared transfer advice together with its transfer details; failures
 * surface as ManagerException.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;

public interface AdHocSender {

	void send(AdHocTransferAdvice advice, AdHocTransferDetails details) throws ManagerException;
}
