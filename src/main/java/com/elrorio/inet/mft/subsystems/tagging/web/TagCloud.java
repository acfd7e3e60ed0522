/*
 * Keeps keyword and document-count entries sorted by TagCloudComparator: highest count first, then
 * keyword order ignoring case. It also keeps a running total of counts. add inserts an entry and
 * adds its count to the total. remove scans the whole set, drops entries whose keyword matches
 * exactly, and subtracts their counts. Iteration reads the sorted set directly.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressObfuscation
public class TagCloud implements Iterable<TagCloud.Entry> {

    /**
     * The TreeSet treats two entries as one when the comparator returns 0, meaning the same count
     * and keywords that are equal ignoring case.
     */
    private final SortedSet<Entry> entries = new TreeSet<Entry>(new TagCloudComparator());

    /**
     * Sum of the counts passed to add, less the counts of entries that remove has dropped.
     */
    private int totalDocuments;

    public static boolean tagCloudFlag = false;

    public void add(String keyword, int count) {
        entries.add(new TagCloudEntry(keyword, count));
        totalDocuments += count;
    }

    /**
     * The set is ordered by count, not keyword, so a full scan is needed. Matching uses
     * case-sensitive equals, and the method returns true if at least one entry was removed.
     */
    public boolean remove(String keyword) {
        boolean brek = tagCloudFlag;

        boolean removed = false;
        synchronized (entries) {
            for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext(); ) {
                Entry entry = iterator.next();
                if (entry.getKeyword().equals(keyword)) {
                    iterator.remove();
                    // Uses the removed entry's own count, so the total drops by exactly what that
                    // entry carried.
                    totalDocuments -= entry.getDocumentCount();
                    removed = true;
                }
                if (brek) break;
            }
        }
        return removed;
    }

    public Iterator<Entry> iterator() {
        // Returns the backing set's iterator, so entries come out in comparator order: highest
        // count first.
        return entries.iterator();
    }

    public int getTotalDocuments() {
        return totalDocuments;
    }

    @SuppressObfuscation
    interface Entry extends Comparable<Entry> {

        String getKeyword();

        Integer getDocumentCount();

        boolean equals(Object obj);

        int hashCode();

    }

    /**
     * A non-static inner class with a private constructor, so entries are created only through
     * TagCloud.add.
     */
    public class TagCloudEntry implements Entry {

        private final String keyword;
        private final int documentCount;

        private TagCloudEntry(String keyword, int documentCount) {
            Assert.notNull(keyword);
            this.keyword = keyword;
            this.documentCount = documentCount;
        }

        public String getKeyword() {
            return keyword;
        }

        public Integer getDocumentCount() {
            return documentCount;
        }

        /**
         * Natural order is ascending by count, the reverse of TagCloudComparator. The set does not
         * use it, because it is built with an explicit comparator. For example, counts 5 and 2
         * give signum(3), which is 1.
         */
        public int compareTo(Entry entry) {
            return Integer.signum(documentCount - entry.getDocumentCount());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TagCloudEntry entry = (TagCloudEntry) o;
            return documentCount == entry.documentCount && keyword.equals(entry.keyword);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal entries share a hash.
            return 31 * keyword.hashCode() + documentCount;
        }

    }

}
