/*
 * Swing file filter that admits directories and any file whose name ends with one of the
 * configured extension strings. The match is a plain, case-sensitive suffix test from
 * String.endsWith. For example, with ".png" the name "a.png" passes and "a.PNG" does not. With
 * "png" and no dot, a name such as "xpng" also passes.
 */
package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFilter extends FileFilter {

	private final String description;
	private final String[] extensions;

	public ExtensionFilter(String description, String... extensions) {
        Assert.notNull(description);
		this.description = description;

        Assert.notNull(extensions);
        this.extensions = extensions;
    }

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		// Directories pass regardless of extension, so the chooser keeps listing them and the user
		// can navigate into them.
		return f.isDirectory() || hasSupportedExtension(f);
	}

	private boolean hasSupportedExtension(File f) {
		return Algorithms.find(extensions, new ExtensionCriterion(f.getName())) != null;
	}

	public static class ExtensionCriterion extends UnaryPredicate<String> {

		private final String name;

		public ExtensionCriterion(String name) {
            Assert.notNull(name);

            this.name = name;
		}

		public boolean evaluate(String extension) {
			return name.endsWith(extension);
		}

	}

}
