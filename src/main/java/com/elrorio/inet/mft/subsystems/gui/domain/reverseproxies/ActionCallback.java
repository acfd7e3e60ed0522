/*
 * Single no-argument callback, proceed, which returns nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

public interface ActionCallback {

    void proceed();
}
