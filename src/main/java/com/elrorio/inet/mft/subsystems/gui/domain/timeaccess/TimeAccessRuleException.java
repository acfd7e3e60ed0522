/*
 * Checked exception carrying the day it concerns, readable through its day field.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

class TimeAccessRuleException extends Exception {

    final TimeAccessDay day;

    TimeAccessRuleException(TimeAccessDay day) {
        this.day = day;
    }
}
