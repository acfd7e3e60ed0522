/*
 * Callbacks for the OK, Apply and Test actions; none of them takes arguments.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

public interface DbLogPanelListener {

    void onOk();

    void onApply();

    void onTest();
}
