/*
 * Orders reports by date, newest first, by comparing o2's date against o1's.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.util.Comparator;

class SecondColumnComparator implements Comparator<Report> {

    public int compare(Report o1, Report o2) {
        // There is no null handling here, unlike the name comparators; a null date on o2 throws
        // NullPointerException.
        return o2.getDate().compareTo(o1.getDate());
    }
}
