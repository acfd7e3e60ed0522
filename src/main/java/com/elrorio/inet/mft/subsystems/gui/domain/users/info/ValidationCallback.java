/*
 * Single-method callback through which a validation step is cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

public interface ValidationCallback {

    void cancel();
}
