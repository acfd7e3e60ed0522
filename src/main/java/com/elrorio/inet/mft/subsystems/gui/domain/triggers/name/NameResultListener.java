package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

/**
 * Interface with one method, release, which takes no arguments and returns nothing.
 */
public interface NameResultListener {

    void release();
}
