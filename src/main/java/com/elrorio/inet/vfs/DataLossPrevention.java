/*
 * Holds an on/off switch and a list of named rules, each with its own switch and an access level,
 * describing what files of a resource may do. The class only stores these settings and applies
 * none of them itself.
 */
package com.elrorio.inet.vfs;

import java.util.ArrayList;
import java.util.List;

/**
 * The data loss prevention rules that apply to the files of a resource.
 */
public class DataLossPrevention
{
    /**
     * Starts empty rather than null, so getEntries returns a list for a default-built instance,
     * though setEntries can still store null.
     */
    private List<Entry> entries = new ArrayList<Entry>();
    private boolean enabled;

    public DataLossPrevention()
    {
    }

    public DataLossPrevention(List<Entry> entries, boolean enabled)
    {
        // The constructor copies the given list, but getEntries and setEntries share the list with
        // the caller, so outside changes show through.
        this.entries = new ArrayList<Entry>(entries);
        this.enabled = enabled;
    }

    public List<Entry> getEntries()
    {
        return entries;
    }

    public void setEntries(List<Entry> entries)
    {
        this.entries = entries;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * What a file matched by a rule may still do.
     */
    public enum Access
    {
        ALLOW_ALL, DENY_AD_HOC, DENY_ALL
    }

    /**
     * One rule applied to a resource.
     */
    public static class Entry
    {
        private String ruleName;
        private Access access;
        /**
         * A rule's own switch, kept apart from the switch of the whole set.
         */
        private boolean enabled;

        public Entry()
        {
        }

        public Entry(String ruleName, Access access, boolean enabled)
        {
            this.ruleName = ruleName;
            this.access = access;
            this.enabled = enabled;
        }

        public String getRuleName()
        {
            return ruleName;
        }

        public void setRuleName(String ruleName)
        {
            this.ruleName = ruleName;
        }

        public Access getAccess()
        {
            return access;
        }

        public void setAccess(Access access)
        {
            this.access = access;
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }
    }
}
