package com.elrorio;

import com.elrorio.util.Wildcard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers for the paths and the file lists ({@link RemoteFile}s) of synchronizing transfers.
 */
public final class PathUtil {
    public static int breakRequested;
    public static int state;

    private PathUtil() {
    }

    /**
     * @return the path with '/' for every '\'
     */
    public static String convert(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    /**
     * @return the path with '/' separators and no repeated separators
     */
    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        String result = convert(path);
        while (result.indexOf("//") >= 0) {
            result = result.replace("//", "/");
        }
        return result;
    }

    /**
     * @return the items of a list separated by commas, semicolons or blanks
     */
    public static String[] split(String list) {
        List<String> items = new ArrayList<String>();
        for (StringTokenizer tokens = new StringTokenizer(list != null ? list : "", ",; \t"); tokens.hasMoreTokens();) {
            items.add(tokens.nextToken());
        }
        return items.toArray(new String[items.size()]);
    }

    /**
     * Keeps (include) or removes (exclude) the files whose names match one of the wildcards of the list.
     */
    public static void filter(Vector files, boolean include, String wildcards) {
        String[] patterns = split(wildcards);
        if (patterns.length == 0) {
            return;
        }
        for (Iterator iterator = files.iterator(); iterator.hasNext();) {
            RemoteFile file = (RemoteFile) iterator.next();
            if (file.isEncoded()) {
                continue;
            }
            boolean matches = false;
            for (String pattern : patterns) {
                if (new Wildcard(pattern).matches(file.getName())) {
                    matches = true;
                    break;
                }
            }
            if (matches != include) {
                iterator.remove();
            }
        }
    }

    public static Vector copy(Vector files) {
        return new Vector(files);
    }

    /**
     * @param compare what besides the path makes two files equal: 0 modification time, 1 size, 2 checksum, or any
     *                other value for nothing
     * @return the files of the first list that have no equal in the second
     */
    public static Vector diff(Vector files, Vector others, int compare) {
        Vector result = new Vector();
        for (Object file : files) {
            boolean found = false;
            for (Object other : others) {
                if (((RemoteFile) file).matchesFields(other, compare)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * @return the files ordered so that the contents of a directory come before the directory
     */
    public static Object[] prepareItems(Object[] items) {
        Object[] result = items.clone();
        Arrays.sort(result, Collections.reverseOrder(new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return ((RemoteFile) a).getPath().compareTo(((RemoteFile) b).getPath());
            }
        }));
        return result;
    }
}
