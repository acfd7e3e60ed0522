/*
 * Describes one watched directory: a required name and pathname, an optional timeout that must be
 * positive when given, flags choosing whether additions, changes and deletions are watched and
 * whether watching is recursive, plus an optional quota, a latency period and an owner. The
 * directory-monitor event classes are built with an instance of this class and read from it, as
 * the quota event does with getQuota. The labels toString prints, and the timeout validation
 * message, are decoded once when the class loads.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Parameters;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class DirectoryMonitor {

    private String name;
    private String pathname;
    /**
     * Null means no timeout is set; the setters refuse zero and negative values.
     */
    private Long timeout;
    private boolean monitorAdding;
    private boolean monitorChanging;
    private boolean monitorDeleting;
    private boolean monitorRecursively;
    private DirectoryQuota quota;
    private Long latencyPeriod;
    private String owner;

    /**
     * Labels for toString, decoded at class load; entry 10 is also the failure message for both
     * setTimeout overloads.
     */
    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
    };

    /**
     * Only name and pathname are checked for null. The timeout is assigned directly and skips the
     * positivity check in setTimeout, so a zero or negative timeout passed here is stored as
     * given.
     */
    public DirectoryMonitor(String name, String pathname, Long timeout, boolean monitorAdding, boolean monitorChanging, boolean monitorDeleting, boolean monitorRecursively, DirectoryQuota quota, Long latencyPeriod, String owner) {
        boolean enabled = AbstractDirectoryMonitorEvent.enabled;
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(pathname);

        this.pathname = pathname;
        this.timeout = timeout;
        this.monitorAdding = monitorAdding;
        this.monitorChanging = monitorChanging;
        this.monitorDeleting = monitorDeleting;
        this.monitorRecursively = monitorRecursively;
        this.quota = quota;
        this.latencyPeriod = latencyPeriod;
        this.owner = owner;

        if ((AbstractEvent.breakRequested != 0)) {
            AbstractDirectoryMonitorEvent.enabled = !enabled;
        }
    }

    /**
     * Leaves every field at its default, so name and pathname stay null until their setters are
     * called, even though those setters refuse null.
     */
    public DirectoryMonitor() {

    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        Parameters.assertNotNull(value);
        name = value;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String value) {
        Parameters.assertNotNull(value);
        pathname = value;
    }

    public Long getTimeout() {
        return timeout;
    }

    /**
     * The value must be greater than 0: 0 is rejected and 1 is accepted and stored boxed.
     */
    public void setTimeout(long value) {
        Parameters.assertGreater(value, 0L, strings[10]);
        timeout = value;
    }

    /**
     * Null clears the timeout. A non-null value must be greater than 0, and the null check comes
     * first so a null is never unboxed.
     */
    public void setTimeout(Long value) {
        Parameters.assertTrue((value == null) || (value > 0L), strings[10]);
        timeout = value;
    }

    public boolean getMonitorAdding() {
        return monitorAdding;
    }

    public void setMonitorAdding(boolean value) {
        monitorAdding = value;
    }

    public boolean getMonitorChanging() {
        return monitorChanging;
    }

    public void setMonitorChanging(boolean value) {
        monitorChanging = value;
    }

    public boolean getMonitorDeleting() {
        return monitorDeleting;
    }

    public void setMonitorDeleting(boolean value) {
        monitorDeleting = value;
    }

    public boolean getMonitorRecursively() {
        return monitorRecursively;
    }

    public void setMonitorRecursively(boolean value) {
        monitorRecursively = value;
    }

    public DirectoryQuota getQuota() {
        return quota;
    }

    /**
     * No check here: null means the directory has no quota, and the quota event then reports 0.
     */
    public void setQuota(DirectoryQuota value) {
        quota = value;
    }

    public Long getLatencyPeriod() {
        return latencyPeriod;
    }

    /**
     * Accepts null without a check, like setOwner.
     */
    public void setLatencyPeriod(Long value) {
        latencyPeriod = value;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String value) {
        owner = value;
    }

    @Override
    public String toString() {
        boolean enabled = AbstractDirectoryMonitorEvent.enabled;
        // Fields are printed in declaration order, but the labels are picked by index (1, 5, 4, 2,
        // 9, 8, 7, 0, 6, 3). A closing quote follows name, pathname and owner.
        String result = DirectoryMonitor.strings[1] + name + '\'' + strings[5] + pathname + '\'' + strings[4] + timeout
            + strings[2] + monitorAdding + strings[9] + monitorChanging + strings[8] + monitorDeleting + strings[7] + monitorRecursively
            + strings[0] + quota + strings[6] + latencyPeriod + strings[3] + owner + '\'' + '}';

        if (enabled) {
            AbstractEvent.breakRequested += 1;
        }

        return result;
    }

    /**
     * For a single-character text, that character is XORed with 32 (a space) before decoding.
     */
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= ' ';
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] data) {
        // Decodes in place with the repeating key 29, 34, 83, 30, 32. For example, index 6 gives 6
        // % 5 = 1, so that character is XORed with 34. The result is interned.
        char[] chars = data;
        for (int index = 0, length = chars.length; length > index; ) {
            chars[index] ^= switch (index % 5) {
                case 0: {
                    yield (char) (29);
                }
                case 1: {
                    yield (char) (34);
                }
                case 2: {
                    yield (char) (83);
                }
                case 3: {
                    yield (char) (30);
                }
                default: {
                    yield (char) (32);
                }
            };
            ++index;
        }
        return new String(chars).intern();
    }
}
