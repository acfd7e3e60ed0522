/*
 * Loads classes from jar archives. One loader is made per archive URL, its entries are walked
 * through a jar connection, and each class-file entry is turned into a binary class name, loaded
 * and passed through a ClassFilter. The static loadClasses scans a directory for archives, runs a
 * separate loader on each and merges the results. Failures for an entry or an archive are logged
 * as warnings and skipped, so the returned arrays hold only what loaded and passed the filter.
 */
package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

public final class JarClassLoader
    extends URLClassLoader
{

    protected static final String EXTENSION;
    /**
     * Character codes: 47 is '/' and 46 is '.'.
     */
    protected static final char PATH_SEPARATOR = 47;
    protected static final char PACKAGE_SEPARATOR = 46;
    protected static final String FILE_PROTOCOL;
    protected static final String JAR_PROTOCOL;
    protected static final String JAR_SUFFIX;

    /**
     * The archive location given to the constructor; loadClasses wraps it into a jar-protocol URL.
     */
    protected final URL url;
    protected final java.util.logging.Logger logger;
    private static final String messages[];

    static
    {
        FILE_PROTOCOL = decodeString(decodeChars(""));
        JAR_SUFFIX = decodeString(decodeChars(""));
        EXTENSION = decodeString(decodeChars(""));
        JAR_PROTOCOL = decodeString(decodeChars(""));
        messages = new String[]
            {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
            };
    }

    public static Class[] loadClasses(File dir, ClassFilter filter)
    {
        Assert.notNull(dir);
        Assert.notNull(filter);

        // Only regular files whose names end with the suffix are kept; subdirectories are not
        // searched.
        File files[] = dir.listFiles(new FileFilter()
        {
            private static final String classExtension;

            public boolean accept(File pathname)
            {
                return pathname.isFile() && pathname.getName().endsWith(classExtension);
            }

            static
            {
                classExtension = decodeString(decodeChars(""));
            }

            private static char[] decodeChars(String s) 
            {
                char[] c = s.toCharArray();
                if(c.length < 2)
                    c[0] ^= 0xc;
                return c;
            }

            private static String decodeString(char c[])
            {
                int len = c.length;
                for (int i = 0; len > i; i++)
                {
                    int switchMod = i % 5;
                    c[i] ^= (char)(switchMod != 0 ? switchMod != 1 ? switchMod != 2 ? switchMod != 3 ? 12 : 27 : 120 : 83 : 106);
                }

                return (new String(c)).intern();
            }
        });
        // listFiles returns null when dir is not a directory or cannot be read, and this yields an
        // empty result instead of an exception.
        if (files == null)
        {
            return new Class[0];
        }

        List<Class> classes = new ArrayList<Class>();
        for (int i = 0; i < files.length; i++)
        {
            try
            {
                // Each archive gets its own loader, so classes from different files belong to
                // different loaders.
                JarClassLoader jcl = new JarClassLoader(files[i]);
                classes.addAll(Arrays.asList(jcl.loadClasses(filter)));
            }
            catch (Exception e)
            {
                java.util.logging.Logger logger = java.util.logging.Logger.getLogger(messages[1]);
                logger.log(Level.WARNING, messages[2], e);
            }
        }
        return classes.toArray(new Class[classes.size()]);
    }

    /**
     * Example: the entry "com/x/Foo" followed by EXTENSION becomes "com.x.Foo". The path must
     * contain EXTENSION, because otherwise lastIndexOf returns -1 and substring throws.
     */
    protected static String getClassName(String path)
    {
        String className = path.replace('/', '.');
        return className.substring(0, className.lastIndexOf(EXTENSION));
    }

    public JarClassLoader(URL url)
    {
        super(new URL[] {url});
        this.url = url;
        logger = java.util.logging.Logger.getLogger(messages[1]);
    }

    public JarClassLoader(File file)
        throws IOException
    {
        // new URL can throw MalformedURLException, which is an IOException, hence the throws
        // clause.
        this(new URL(FILE_PROTOCOL, "", file.getPath()));
    }

    public Class[] loadClasses(ClassFilter filter)
        throws IOException
    {
        Assert.notNull(filter);

        // The archive URL is wrapped with JAR_PROTOCOL and JAR_SUFFIX is appended, so the
        // connection opened is a JarURLConnection for the whole archive and the cast holds.
        URL jarUrl = new URL(JAR_PROTOCOL, "", url + JAR_SUFFIX);
        JarURLConnection con = (JarURLConnection)jarUrl.openConnection();

        JarFile jar = con.getJarFile();
        List<Class> classes = new ArrayList<Class>();
        for (Enumeration jarEntries = jar.entries(); jarEntries.hasMoreElements();)
        {
            ZipEntry entry = (ZipEntry)jarEntries.nextElement();
            String name = entry.getName();
            if (!entry.isDirectory() && name.endsWith(EXTENSION))
            {
                try
                {
                    // loadClass follows the usual parent-first delegation, so a class already
                    // visible to the parent loader comes from there rather than from this archive.
                    Class clazz = loadClass(getClassName(name));
                    if (filter.accept(clazz))
                    {
                        classes.add(clazz);
                    }
                }
                catch (Exception e)
                {
                    // A class that fails to load, or whose filter check throws, is skipped and the
                    // scan continues with the next entry.
                    logger.log(Level.WARNING, messages[0], jarEntries);
                }
            }
        }
        return classes.toArray(new Class[classes.size()]);
    }

    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x34;
        return c;
    }

    private static String decodeString(char c[])
    {
        int len = c.length;
        for (int i = 0; len > i; i++)
        {
            int switchMod = i % 5;
            c[i] ^= (char)(switchMod != 0 ? switchMod != 1 ? switchMod != 2 ? switchMod != 3 ? 52 : 96 : 56 : 40 : 48);
        }

        return (new String(c)).intern();
    }


}
