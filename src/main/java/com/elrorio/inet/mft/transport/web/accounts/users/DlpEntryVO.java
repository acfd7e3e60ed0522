/*
 * Holds a web-facing snapshot of a data loss prevention entry. valueOf copies the rule name,
 * access name and enabled flag, and derives the id from the MD5 of the entry's hashCode in hex.
 * Equality and hashing use only that id. Finder recomputes the same id for each candidate entry,
 * so an id taken from a snapshot matches a live entry only while that entry's hashCode is
 * unchanged.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryPredicate;

@SuppressObfuscation
public class DlpEntryVO {

    private final String id;
    private String rule;
    private String access;
    private boolean enabled;

    public static DlpEntryVO valueOf(DataLossPrevention.Entry entry) {
        DlpEntryVO result = new DlpEntryVO(generateId(entry));
        result.rule = entry.getRuleName();
        result.access = entry.getAccess().name();
        result.enabled = entry.isEnabled();
        return result;
    }

    private static String generateId(DataLossPrevention.Entry entry) {
        // For example a hashCode of 255 becomes "ff" before hashing; any two entries with equal
        // hash codes get the same id.
        MD5 md5 = new MD5(Integer.toHexString(entry.hashCode()));
        return md5.getHash();
    }

    private DlpEntryVO(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getRule() {
        return rule;
    }

    public String getAccess() {
        return access;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DlpEntryVO entryVO = (DlpEntryVO) obj;
        // Only the id is compared, so two snapshots of the same entry are equal even if rule,
        // access or enabled differ.
        return id.equals(entryVO.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Predicate for locating the live entry behind a snapshot id among DataLossPrevention entries.
     */
    public static class Finder extends UnaryPredicate<DataLossPrevention.Entry> {

        private final String id;

        public Finder(String id) {
            Assert.notNull(id);
            this.id = id;
        }

        @Override
        public boolean evaluate(DataLossPrevention.Entry entry) {
            // The id is recomputed per candidate rather than cached, so the match follows the
            // entry's current hashCode.
            return id.equals(DlpEntryVO.generateId(entry));
        }

    }

}
