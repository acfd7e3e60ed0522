/*
 * Callbacks for saving or cancelling, each given the compliance options panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.compliance;

public interface ComplianceCallback {

    void save(ComplianceOptionsPanel panel);

    void onCancel(ComplianceOptionsPanel panel);
}
