package com.elrorio.inet.vfs;

import com.elrorio.util.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides static utility methods for manipulating virtual file system (VFS)
 * paths. Paths are represented as {@link String} instances.
 * 
 * <p>
 * The path separation character is provided by {@link #separatorChar()}.
 * Backward slashes in paths being resolved are converted to it.
 * 
 * <p>
 * Path element names containing a path separation character are not valid,
 * and will be rejected by the methods in this class.
 * 
 * <p>
 * Paths that begin with the path separation character are considered to be
 * absolute. Absolute paths are resolved with respect to the root, which is the
 * empty path.
 * 
 * <p>
 * Resolved paths begin with the separation character unless they are the root,
 * and contain no current directory elements.
 */
public final class PathUtils {

    private static final String rootName = ".";
    private static final String reservedName = xorDecode(toXorChars(""));
    private static final String separator = "/";
    private static final char slash = '/';
    private static final char backslashChar = '\\';
    private static final String backslash = "\\";
    private static final String emptyPath = "";

    public static String rootPath() {
        return emptyPath;
    }

    public static boolean isRoot(String path) {
        return emptyPath.equals(path) || separator.equals(path);
    }

    /** @return the representation for the current directory. */
    public static String currentDir() {
        return rootName;
    }

    /** @return the literal representation of the parent directory. */
    public static String parentDirName() {
        return reservedName;
    }

    /** @return the String representation of a path element separator. */
    public static String separatorString() {
        return separator;
    }

    /** @return the char representation of a path element separator. */
    public static char separatorChar() {
        return slash;
    }

    /** @return the parent path of the given path. */
    public static String parentPath(String path) {
        if (path.equals(emptyPath)) return emptyPath;

        List elements = new ArrayList(Arrays.asList(splitPath(resolvePath(rootPath(), path))));

        if (elements.size() > 0) {
            elements.remove(elements.size() - 1);
        }

        return joinElements(elements);
    }

    /**
     * Returns the name part of the given path.
     * 
     * @param path a valid path.
     * @return the final element of the <code>path</code>, or an empty string for
     * the root.
     */
    public static String baseName(String path) {
        if (path.equals(emptyPath) || path.equals(separatorString())) return emptyPath;

        String[] elements = splitPath(resolvePath(emptyPath, path));

        return elements[elements.length - 1];
    }

    /**
     * Returns whether the given <code>name</code> is a valid path element name.
     * <p>
     * Path element name may contain neither the {@link #separatorString()} nor a
     * backward slash.
     * 
     * @param name a possible path element name.
     * @return <code>true</code> if the value is a valid path element.
     */
    public static boolean isValidName(String name) {
        return StringTools.isValidString(name)
            && name.indexOf(separatorString()) < 0
            && name.indexOf(backslash) < 0;
    }

    /**
     * Joins a valid path element to some path. No normalization is performed.
     * 
     * @param path a valid path.
     * @param child a path element name.
     * @return the joined path.
     * @see #isValidName(String)
     */
    public static String joinPath(String path, String child) {
        return path.endsWith(separatorString()) ? path + child : path + separatorString() + child;
    }

    /**
     * Resolves a child path against some parent path.
     * 
     * <p>
     * This method combines and normalizes path elements: current directory
     * elements are dropped and each parent directory element removes the
     * preceding element. Parent directory elements never lead above the root.
     * 
     * <p>
     * If the <code>child</code> path is absolute, this method returns the child
     * path with any normalization applied - the <code>parent</code> path is
     * ignored.
     * 
     * @param parent a valid path.
     * @param child a valid path element name or a relative or absolute path.
     * @return the resolved child path, or <code>null</code> if the child path
     * contains an invalid element.
     */
    public static String resolvePath(String parent, String child) {
        if (parent.equals(emptyPath) && child.equals(emptyPath)) return emptyPath;

        String normalizedParent = resolvePath(emptyPath, parent);

        if (child.length() == 0) return emptyPath;

        String normalizedChild = child.replace(backslashChar, separatorChar());

        List elements = normalizeInto(startsWithSeparator(normalizedChild)
            ? (List)new LinkedList()
            : new LinkedList(Arrays.asList(splitPath(normalizedParent))), normalizedChild);

        return elements != null ? joinElements(elements) : null;
    }

    private static boolean startsWithSeparator(String path) {
        return path.startsWith(separatorString());
    }

    private static String[] splitPath(String path) {
        return StringTools.split(path, separatorString(), false);
    }

    private static List normalizeInto(List elements, String child) {
        String[] childElements = splitPath(child);

        for (int i = 0; i < childElements.length; i++) {
            String element = childElements[i];
            if (!isValidName(element))
            {
                return null;
            }

            if (parentDirName().equals(element)) {
                if (elements.size() > 0) {
                    elements.remove(elements.size() - 1);
                }
            }
            else if (!currentDir().equals(element)) {
                elements.add(element);
            }
        }
        return elements;
    }

    private static String joinElements(List elements) {
        StringBuffer buffer = new StringBuffer(emptyPath);

        int size = elements.size();

        for (int i = 0; i < size; i++) {
            buffer.append(separatorString());
            buffer.append(elements.get(i));
        }
        return buffer.toString();
    }

    private PathUtils() {}

    private static char[] toXorChars(String cs) {
        char[] el = cs.toCharArray();
        if (el.length < 2) {
            el[0] ^= 0x5c;
        }
        return el;
    }

    private static String xorDecode(char[] el) {
        for (int i = 0, n; (n = el.length) > i; i++) {
            el[i] ^= i % 5 == 0 ? 0x17 : i % 5 == 1 ? 0x1d : i % 5 == 2 ? 0x2e : i % 5 == 3 ? 0x6e : 0x5c;
        }
        return new String(el).intern();
    }
}
