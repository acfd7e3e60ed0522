/*
 * Walks a directory tree depth-first without recursion and yields File objects through
 * Enumeration. The walk keeps an explicit stack: hier is the depth, pos[hier] is the next index
 * into list (the names in currdir), and currdir is the path. Descending pushes a level and reloads
 * list; finishing a listing pops by trimming currdir to its parent. hasMoreElements and
 * nextElement share the consumed flag, so each lookahead is computed once by doNext. Plain files
 * are returned when they match the glob-style filter, and directories are skipped, returned or
 * entered according to two flags.
 */
package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

/**
 * Recurses through directories.
 */
public class DiskIterator implements Enumeration {

    /**
     * When true, the constructor and doNext print trace lines to standard output.
     */
    static boolean DEBUG = false;
    /**
     * pos is sized from this value when an instance is created, so it bounds how deep a walk can
     * track, and changing it later affects only new iterators.
     */
    public static int MAX_RECURSE = 100;
    public static int MAX_FILES_IN_DIR = 1000;
    String dir = null;
    String currdir = null;
    /**
     * Depth of the current directory: 0 is the start directory, and -1 means its listing is
     * exhausted and the walk has ended.
     */
    int hier = 0;
    /**
     * Per depth, the index of the next entry to examine in that level's listing. A parent's index
     * is advanced before descending, so the walk resumes after the child directory.
     */
    int[] pos = new int[MAX_RECURSE];
    boolean recurse;
    boolean dirs;
    boolean matchdirs;
    String filter;
    boolean hasMore = false;
    File nextFile = null;
    /**
     * True once nextFile has been handed out or before any lookahead, telling the next
     * hasMoreElements or nextElement call to run doNext.
     */
    boolean consumed = true;
    /**
     * Re-read from disk on every descent and ascent. pos[hier] indexes into it, which assumes a
     * directory lists its names in the same order each time.
     */
    String[] list = null;
    
    private static final String[] messages = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };        

    /**
     * d should name a directory that can be listed, because File.list returns null otherwise and
     * doNext reads list.length. The path is canonicalized, with a fallback to the absolute path if
     * that fails.
     */
    public DiskIterator(String d, String f, boolean e, boolean ed, boolean ef) {

        File dirfile = new File(d);
        try {
            dir = dirfile.getCanonicalPath();
        } catch (Exception ex) {
            System.err.println(messages[4]);
            dir = dirfile.getAbsolutePath();
        }

        currdir = new String(dir);
        for (int i = 0; i < MAX_RECURSE; i++) {
            pos[i] = 0;
        }

        filter = new String(f);
        recurse = e;
        dirs = ed;
        matchdirs = ef;

        dirfile = new File(dir);
        list = dirfile.list();

        if (DEBUG) {
            try {
                System.out.print(messages[3] + dirfile.getCanonicalPath());
            } catch (Exception ex) {
                System.err.println(messages[4]);
                System.out.println(messages[5] + dirfile.getAbsolutePath());
            }
            System.out.print(e ? messages[8] : "");
            System.out.print(ed ? messages[7] : "");
            System.out.print(ef ? messages[6] : "");
            System.out.print(messages[2]);
            System.out.print(list.length);
            System.out.println(messages[1]);
            System.out.println(messages[0] + f);
        }
    }

    /**
     * Returns the file staged by an earlier hasMoreElements call, or computes one now. After the
     * end it returns null instead of throwing.
     */
    @Override
    public Object nextElement() {
        if (consumed) {
            doNext();
        }
        consumed = true;
        return nextFile;
    }

    /**
     * Repeated calls without nextElement do not advance, because doNext runs only after the staged
     * file is consumed.
     */
    @Override
    public boolean hasMoreElements() {
        if (consumed) {
            doNext();
        }
        return hasMore;
    }

    /**
     * Loops until a file is staged (consumed becomes false) or the depth stack empties.
     */
    private void doNext() {

        if (DEBUG) {
            System.out.println(messages[13] + currdir);
        }

        while (hier != -1 && consumed) {

            if (DEBUG) {
                System.out.println(messages[10] + currdir);
                System.out.println(messages[9] + Integer.toString(hier));
                System.out.println(messages[0] + filter);
                System.out.println(messages[12] + Integer.toString(pos[hier]));
            }

            // The current level still has entries to examine.
            if (pos[hier] != list.length) {
                String list_name = list[pos[hier]];
                File file = new File(currdir + File.separator + list[pos[hier]]);

                if (DEBUG) {
                    System.out.println(messages[11] + currdir + File.separator + list[pos[hier]]);
                }

                if (file.isDirectory()) {

                    // With neither recurse nor dirs set, directories are skipped entirely.
                    if (recurse == false && dirs == false) {
                        pos[hier]++;
                    } else if (recurse == true && dirs == false) {
                        try {
                            currdir = file.getCanonicalPath();
                        } catch (Exception e) {
                            System.err.println(messages[4]);
                            currdir = file.getAbsolutePath();
                        }
                        pos[hier]++;
                        hier++;
                        pos[hier] = 0;
                        list = new File(currdir).list();
                    } else if (recurse == false && dirs == true) {
                        pos[hier]++;
                        nextFile = file;
                        consumed = false;
                        hasMore = true;
                    } else {
                        try {
                            currdir = file.getCanonicalPath();
                        } catch (Exception e) {
                            currdir = file.getAbsolutePath();
                        }
                        pos[hier]++;
                        nextFile = file;
                        consumed = false;
                        hasMore = true;
                        hier++;
                        pos[hier] = 0;
                        list = new File(currdir).list();
                        break;
                    }

                } else {
                    // Only plain files are tested against the filter. With matchdirs set, the
                    // whole path must match; for example, "a.txt" matches the name a.txt but not
                    // the path /x/a.txt.
                    boolean matched = false;
                    if (matchdirs) {
                        matched = match(new String(filter), file.getPath());
                    } else {
                        matched = match(new String(filter), file.getName());
                    }
                    if (matched) {
                        pos[hier]++;
                        nextFile = file;
                        consumed = false;
                        hasMore = true;
                        break;
                    } else {
                        pos[hier]++;
                    }
                }
            } else {
                // The level is exhausted, so pop it. Below depth 0 the walk ends; otherwise
                // currdir loses its trailing separator and last component (for example, /x/y
                // becomes /x) and the parent is relisted.
                hier--;
                if (hier < 0) {
                    break;
                }
                if (currdir.endsWith(File.separator)) {
                    currdir = currdir.substring(0, currdir.length() - File.separator.length());
                }
                currdir = currdir.substring(0, currdir.lastIndexOf(File.separator));
                list = new File(currdir).list();
            }
        }
        // Marks the end, so later calls keep reporting no more elements and nextElement returns
        // null.
        if (hier == -1) {
            nextFile = null;
            hasMore = false;
            consumed = false;
        }
    }

    /*
     * Glob style matching, with | for alternatives
     */
    public boolean match(String target, String symbol) {

        // target is the pattern and symbol the text. ? matches one character, * matches any run
        // including none, other characters match literally, and | separates alternatives. The
        // pattern matches if any alternative consumes the whole text. i indexes the pattern and
        // march the text, with march reset for each alternative.
        int i = 0;

        while (true) {

            int march = 0;

            while (true) {
                boolean targetend = (march >= symbol.length());
                boolean regend = (i >= target.length() || target.charAt(i) == '|');

                if (targetend && regend) {
                    return true; //matched
                }

                if (targetend || regend) {
                    break; //this alternative failed
                }

                if (target.charAt(i) == '?') {
                    i++;
                    march++;
                } else if (target.charAt(i) == '*') {
                    // Tries each suffix of the text, longest first, against the rest of the
                    // pattern by recursion. For "*.txt" on "a.txt", the suffixes "", "t", "xt" and
                    // "txt" fail before ".txt" matches.
                    i++;
                    for (int e = symbol.length(); e >= march; e--) {
                        if (match(target.substring(i), symbol.substring(e))) {
                            return true; //matched
                        }
                    }
                    break; //this alternative failed
                } else if (target.charAt(i) == symbol.charAt(march)) {
                    i++;
                    march++;
                } else {
                    break; //this alternative failed
                }
            }

            // After a failed alternative, skip to the one following the next |. For example,
            // "*.gif|*.png" on "a.png" fails the first alternative, then matches the second.
            i = target.indexOf('|', i);
            if (i != -1) {
                i++; //skip char
            } else {
                return false; //failed
            }
        }
    }

    private static char[] toXorChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x3a;
        }
        return out;
    }

    /**
     * Each character is XOR-ed with a mask chosen by its index mod 5, and the result is interned.
     */
    private static String fromXorChars(char[] in) {
        int mask = -1;
        for (int i = 0, len = in.length; i < len; i++) {
            switch (i % 5) {
                case 0: {
                    mask = 104;
                    break;
                }
                case 1: {
                    mask = 17;
                    break;
                }
                case 2: {
                    mask = 121;
                    break;
                }
                case 3: {
                    mask = 116;
                    break;
                }
                default:
                    mask = 58;
                    break;
            }
            in[i] ^= mask;
        }
        return new String(in).intern();
    }
    
}
