/*
 * Orders reports by date, oldest first, by comparing o1's date against o2's.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.util.Comparator;

class SecondColumnValue implements Comparator<Report> {

    public int compare(Report o1, Report o2) {
        // There is no null handling here; a null date on o1 throws NullPointerException.
        return o1.getDate().compareTo(o2.getDate());
    }
}
