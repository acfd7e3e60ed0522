package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.security.cert.Certificate;

public interface CertificateListener {

	void certificatesUpdated(CertificateVerifier verifier, Certificate[] certificateChain);

	void keyUpdated(CertificateVerifier verifier);

}
