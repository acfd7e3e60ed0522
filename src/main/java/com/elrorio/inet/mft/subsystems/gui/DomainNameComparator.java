/*
 * Orders domain statistics by domain name with String.compareTo, which is case-sensitive and
 * compares UTF-16 char values.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;

import java.util.Comparator;

class DomainNameComparator implements Comparator<DomainStatistics> {

    public int compare(DomainStatistics o1, DomainStatistics o2) {
        return o1.getDomainName().compareTo(o2.getDomainName());
    }
}
