/*
 * Callback contract that hands a listener either an updated certificate chain or an aborted
 * update, each with the verifier involved.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.security.cert.Certificate;

public interface CertificateListener {

	void keyUpdated(CertificateVerifier verifier, Certificate[] certificateChain);

	void keyUpdateAborted(CertificateVerifier verifier);

}
