/*
 * Holds the parsed parts of an SSH identification string and builds it back again. One constructor
 * takes the parts, the other parses a received line, and toString joins the parts into the same
 * format.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.util.Assert;

/**
 * The identification string of an SSH side: {@code SSH-protoversion-softwareversion SP comments}.
 */
public class ProtocolVersion {

    private static final String PREFIX = "SSH-";

    private final int major;
    private final int minor;
    private final String softwareVersion;
    private final String comments;

    public ProtocolVersion(int major, int minor, String softwareVersion, String comments) {
        Assert.notNull(softwareVersion);
        this.major = major;
        this.minor = minor;
        this.softwareVersion = softwareVersion;
        this.comments = comments;
    }

    /**
     * Parses an identification string (without its line end).
     *
     * @throws IllegalArgumentException if the string is not an SSH identification string
     */
    public ProtocolVersion(String version) {
        Assert.notNull(version);
        if (!version.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Not an SSH identification string: " + version);
        }
        // The search starts after the prefix, so the first hyphen ends the protocol version and
        // any later hyphens stay in the software version.
        int versionEnd = version.indexOf('-', PREFIX.length());
        if (versionEnd < 0) {
            throw new IllegalArgumentException("No software version: " + version);
        }
        String protocol = version.substring(PREFIX.length(), versionEnd);
        // Major and minor split at the first dot: "SSH-1.99-abc" gives 1 and 99; a missing dot or
        // a non-numeric part is rejected.
        int dot = protocol.indexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException("Invalid protocol version: " + protocol);
        }
        try {
            this.major = Integer.parseInt(protocol.substring(0, dot));
            this.minor = Integer.parseInt(protocol.substring(dot + 1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid protocol version: " + protocol);
        }
        String rest = version.substring(versionEnd + 1);
        // The first space ends the software version; the rest, possibly empty, is the comments,
        // which are otherwise null: "SSH-2.0-abc_1 x y" gives software "abc_1" and comments "x y".
        int space = rest.indexOf(' ');
        this.softwareVersion = space < 0 ? rest : rest.substring(0, space);
        this.comments = space < 0 ? null : rest.substring(space + 1);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getComments() {
        return comments;
    }

    public String toString() {
        // Comments and their space appear only when non-null, so a parsed string without comments
        // comes back as it was.
        return PREFIX + major + '.' + minor + '-' + softwareVersion + (comments != null ? ' ' + comments : "");
    }
}
