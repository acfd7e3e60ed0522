/*
 * Orders reports by search name, case-insensitive and descending, with reports that have a null
 * search name placed last.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.util.Comparator;

class FourthColumnComparator implements Comparator<Report> {

    public int compare(Report o1, Report o2) {
        // Reading o2 first reverses the order: "x" on o1 and "Y" on o2 give a positive result, so
        // "Y" comes first.
        String s1 = o2.getSearchName();
        String s2 = o1.getSearchName();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
