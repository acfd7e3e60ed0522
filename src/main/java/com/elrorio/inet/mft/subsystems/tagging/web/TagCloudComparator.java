/*
 * Sorts tag cloud entries by document count, highest first, and breaks ties by keyword ignoring
 * case. For example, (b,5), (c,2) and (A,2) sort as (b,5), (A,2), (c,2).
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import java.util.Comparator;

class TagCloudComparator implements Comparator<TagCloud.Entry> {

    public int compare(TagCloud.Entry o1, TagCloud.Entry o2) {
        int signum = Integer.signum(o2.getDocumentCount() - o1.getDocumentCount());
        if (signum == 0) return o1.getKeyword().compareToIgnoreCase(o2.getKeyword());
        return signum;
    }

}
