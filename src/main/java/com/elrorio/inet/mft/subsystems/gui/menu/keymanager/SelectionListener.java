/*
 * Callback that passes the CertificateExportController in which a selection was made.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface SelectionListener {

	public void onSelected(CertificateExportController e);

}
