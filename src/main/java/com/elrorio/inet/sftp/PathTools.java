package com.elrorio.inet.sftp;

import java.util.LinkedList;

/**
 * Remote (server side) paths of the SFTP client: '/' separated, absolute when they start with '/'.
 */
public final class PathTools {

    private static final char SEPARATOR = '/';
    private static final String CURRENT = ".";
    private static final String PARENT = "..";

    /**
     * Resolves a path against a base directory: an absolute path stands for itself, a relative one is appended to
     * the base; "." and ".." segments are resolved.
     */
    public static String resolve(String base, String path) {
        String joined = path.length() > 0 && path.charAt(0) == SEPARATOR ? path : base + SEPARATOR + path;
        boolean absolute = joined.length() > 0 && joined.charAt(0) == SEPARATOR;
        LinkedList<String> segments = new LinkedList<String>();
        for (String segment : joined.split(String.valueOf(SEPARATOR))) {
            if (segment.length() == 0 || segment.equals(CURRENT)) {
                continue;
            }
            if (segment.equals(PARENT) && !segments.isEmpty() && !segments.getLast().equals(PARENT)) {
                segments.removeLast();
            } else if (!segment.equals(PARENT) || !absolute) {
                segments.add(segment);
            }
        }
        StringBuilder result = new StringBuilder(absolute ? String.valueOf(SEPARATOR) : "");
        for (String segment : segments) {
            if (result.length() > 0 && result.charAt(result.length() - 1) != SEPARATOR) {
                result.append(SEPARATOR);
            }
            result.append(segment);
        }
        return result.length() > 0 ? result.toString() : CURRENT;
    }

    /**
     * The last segment of a path.
     */
    public static String getName(String path) {
        String trimmed = path;
        while (trimmed.length() > 1 && trimmed.charAt(trimmed.length() - 1) == SEPARATOR) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed.substring(trimmed.lastIndexOf(SEPARATOR) + 1);
    }

    private PathTools() {
    }
}
