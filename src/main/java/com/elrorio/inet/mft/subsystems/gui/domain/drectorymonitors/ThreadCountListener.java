/*
 * Callback pair through which a ThreadCountPanel reports OK or cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

public interface ThreadCountListener {

    void onOk(ThreadCountPanel panel);

    void onCancel(ThreadCountPanel panel);
}
