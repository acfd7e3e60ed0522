/*
 * Wraps an array of directory monitors as a service descriptor. setMonitors rejects null and
 * stores the given array itself, and getMonitors returns that same array, so changes made through
 * either reference show in the descriptor. toString prints a fixed prefix, the monitors rendered
 * by ArrayTools and a closing brace.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class DirectoryMonitorServiceDescriptor implements ServiceDescriptor {

    private DirectoryMonitor[] monitors;

    public DirectoryMonitorServiceDescriptor(DirectoryMonitor[] monitors) {
        setMonitors(monitors);
    }

    public DirectoryMonitorServiceDescriptor() {
        this(new DirectoryMonitor[]{});
    }

    public DirectoryMonitorServiceDescriptor(DirectoryMonitorServiceDescriptor other) {
        // Only the array is cloned: the copy gets a new array, but each DirectoryMonitor element
        // is shared with the source descriptor.
        this(other.monitors.clone());
    }

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public String toString() {
        return prefix + ArrayTools.toString(monitors) + '}';
    }

    private static final String prefix = decode(prepare(""));

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 63;
        return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decode(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; length > i; i++)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 81 : i % 5 == 1 ? 36 : i % 5 ==
                    2 ? 76 : i % 5 == 3 ? 25 : 63));
        return new String(result).intern();
    }

}
