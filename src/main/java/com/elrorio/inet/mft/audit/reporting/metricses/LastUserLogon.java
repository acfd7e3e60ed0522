/*
 * Tracks the latest record date seen for each username, in a map sorted by username. Records with
 * no username or no date are skipped. A date replaces the stored one only when it is later, so
 * records may arrive in any order. copy builds a new TreeMap of the entries, while getLogons
 * returns the live map.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * The date of the last record of each user.
 */
public class LastUserLogon implements Metrics<LastUserLogon.Visitor> {

    private Map<String, Date> logons;

    public LastUserLogon() {
        this(new TreeMap<String, Date>());
    }

    private LastUserLogon(Map<String, Date> logons) {
        Assert.notNull(logons);
        this.logons = logons;
    }

    public void update(Report report, LogRecord record) {
        String username = record.getUsername();
        Date date = record.getDate();
        // An empty username is skipped like a missing one, so it never becomes a key.
        if (username == null || username.length() == 0 || date == null) {
            return;
        }
        Date last = logons.get(username);
        // A strictly later date overwrites the stored one; an equal date leaves the stored entry
        // as it is.
        if (last == null || last.before(date)) {
            logons.put(username, date);
        }
    }

    public void reset() {
        logons.clear();
    }

    public LastUserLogon copy() {
        return new LastUserLogon(new TreeMap<String, Date>(logons));
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public Map<String, Date> getLogons() {
        return logons;
    }

    public void setLogons(Map<String, Date> logons) {
        Assert.notNull(logons);
        this.logons = logons;
    }

    /**
     * Equality depends only on the class, not on the stored logons.
     */
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public interface Visitor extends Visitable.VisitorBase {
        Object handle(LastUserLogon metrics) throws Visitable.VisitorException;
    }
}
