/*
 * Reads class names from one main attribute in the manifest of each jar in a directory, or of a
 * single jar, and loads them through a separate class loader for each jar. A jar or class that
 * fails is logged at WARNING and skipped, so getClasses returns whatever could be loaded, in
 * directory listing order.
 */
package com.elrorio.util.jar;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the classes that the jars of a directory (or a single jar) name in a main attribute of their manifests
 * (class names separated by blanks or commas).
 */
public class ManifestClassProvider {

    private static final Logger logger = Logger.getLogger(ManifestClassProvider.class.getName());

    private final File source;
    private final String attribute;

    public ManifestClassProvider(File source, String attribute) {
        Assert.notNull(source);
        Assert.isValidString(attribute);
        this.source = source;
        this.attribute = attribute;
    }

    /**
     * @return the classes found (a class that cannot be loaded is logged and left out)
     */
    public Collection<Class> getClasses() {
        Collection<Class> classes = new ArrayList<Class>();
        // Only names ending in .jar are taken. listFiles returns null if the directory cannot be
        // read, which gives an empty result.
        File[] jars = source.isDirectory()
            ? source.listFiles((dir, name) -> name.endsWith(".jar"))
            : new File[] {source};
        if (jars == null) {
            return classes;
        }
        for (File jar : jars) {
            // Skips a missing single source and any directory whose name ends in .jar.
            if (!jar.isFile()) {
                continue;
            }
            try {
                addClasses(jar, classes);
            } catch (IOException e) {
                logger.log(Level.WARNING, jar.getPath(), e);
            }
        }
        return classes;
    }

    private void addClasses(File jar, Collection<Class> classes) throws IOException {
        String names;
        JarFile jarFile = new JarFile(jar);
        try {
            // The jar is closed before any class is loaded; the class loader opens it again by
            // URL.
            Manifest manifest = jarFile.getManifest();
            // getValue returns null when the attribute is absent, and a jar without a manifest is
            // treated the same way: it adds nothing.
            names = manifest != null ? manifest.getMainAttributes().getValue(new Attributes.Name(attribute)) : null;
        } finally {
            jarFile.close();
        }
        if (names == null) {
            return;
        }
        // The parent is this class's loader, so classes in the jar can refer to types visible
        // here.
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        // Blanks, commas and tabs all separate names, so "a.B, c.D" yields a.B and c.D.
        for (StringTokenizer tokens = new StringTokenizer(names, " ,\t"); tokens.hasMoreTokens();) {
            String name = tokens.nextToken();
            try {
                // Runs each class's static initializer. Catching Throwable also covers linkage
                // errors and errors thrown by those initializers.
                classes.add(Class.forName(name, true, loader));
            } catch (Throwable e) {
                logger.log(Level.WARNING, name, e);
            }
        }
    }
}
