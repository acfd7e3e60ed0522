/*
 * Callbacks that receive a time access panel when its rules are to be applied or refreshed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

public interface TimeAccessDomainListener {

    void applyRules(TimeAccessPanel view);

    void refresh(TimeAccessPanel view);
}
