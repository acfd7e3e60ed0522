/*
 * Base for events raised within a domain. The constructor stamps the event with the current
 * Calendar and an empty attribute map, and every time getter reads that snapshot, so handlers see
 * when the event was created rather than when they run. Callers may attach named attributes and
 * then call fire, which runs the inherited iterateHandlers. Subclasses supply accept to route the
 * event to their own handler type.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractDomainEvent extends AbstractEvent {

    /**
     * Captured once at construction; the getters below never refresh it.
     */
    protected final Calendar calendar;
    protected final Map<String, Object> attributes;
    /**
     * Static counter shared by all event instances; ExternalFileDownloadEvent increments it.
     */
    public static int constructionCount;

    protected AbstractDomainEvent(EventContext context) {
        super(context);
        this.calendar = Calendar.getInstance();
        this.attributes = CollectionTools.newMap();
    }

    public Domain getDomain() {
        // The context must be a Domain, or the cast throws ClassCastException. Subclasses built
        // from a plain EventContext depend on the caller passing a Domain before this method, or
        // getDomainName, can be used.
        return (Domain) context;
    }

    public String getDomainName() {
        return getDomain().getName();
    }


    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public int getMillisecond() {
        return calendar.get(Calendar.MILLISECOND);
    }

    public int getDayOfWeek() {
        // Calendar numbers Sunday as 1 through Saturday as 7. Subtracting one gives Monday=1
        // through Saturday=6 and Sunday=0, and the fix below moves Sunday to 7.
        int result = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (result == 0) {

            result = 7;
        }

        return result;
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public int getWeekOfMonth() {
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    public int getWeekOfYear() {
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public int getMonth() {
        // Calendar.MONTH is zero-based, so January (0) is reported as 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public Iterator<String> attributes() {
        return attributes.keySet().iterator();
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Returns this so calls can be chained. A repeated name overwrites the earlier value.
     */
    public AbstractDomainEvent setAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    public void setAttributes(Map<String, Object> values) {
        // Entries in values replace any existing attributes that have the same names.
        attributes.putAll(values);
    }

    public void fire() {
        iterateHandlers();
    }

    protected boolean isCustomAttributePresent() {
        return !attributes.isEmpty();
    }


}
