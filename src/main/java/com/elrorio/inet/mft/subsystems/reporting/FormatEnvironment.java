/*
 * Holds a working directory for formatting output, creating it on construction and emptying it in
 * init. Before the directory is cleared, init flushes the AWT images that the default Toolkit
 * loaded from files listed in it, so those images are released from the image cache before their
 * files are removed.
 */
package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;

import java.awt.Toolkit;
import java.io.File;

public class FormatEnvironment {

	private final File workingDirectory;
	private static final String toStringPrefix = xorDecode(toXorChars(""));

	public FormatEnvironment(File workingDirectory) {
		Assert.notNull(workingDirectory);
		this.workingDirectory = workingDirectory;
		// Missing parent directories are created as well, and a directory that already exists is
		// left as it is.
		workingDirectory.mkdirs();
	}

	public File getWorkingDirectory() {
		return workingDirectory;
	}

	public void init() {
		// Images must be flushed first because clearImages finds them by listing the files, which
		// are gone once clearDirectory has run.
		clearImages();
		FileTools.clearDirectory(workingDirectory);
	}

	@Override
	public String toString() {
		return toStringPrefix + workingDirectory + '}';
	}

	private void clearImages() {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		File[] files = workingDirectory.listFiles();
		// listFiles returns null when the path is not a readable directory, and then there is
		// nothing to flush.
		if (files == null) {
			return;
		}
		for (File file : files) {
			flushImage(file);
			if (breakAfterFirst) {
				break;
			}
		}
	}

	private void flushImage(File file) {
		try {
			// Toolkit.getImage caches images by URL, so flushing the image it returns releases the
			// cached data for that file. Any failure is ignored, because flushing is only a best
			// effort.
			Toolkit.getDefaultToolkit().getImage(file.toURL()).flush();
		} catch (Exception e) { /* ignore */ }
	}

	private static char[] toXorChars(String chars) {
		char[] chars1 = chars.toCharArray();
		if (chars1.length < 2) {
			chars1[0] ^= 14;
		}
		return chars1;
	}

	private static String xorDecode(char[] chars){
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char aChar = chars[i];
			int xor;
			switch (i % 5){
				case 0: xor = 63; break;
				case 1: xor = 66; break;
				case 2: xor = 75; break;
				case 3: xor = 119; break;
				default: xor = 14;
			}
			chars[i] = (char) (aChar ^ xor);
		}
		return new String(chars).intern();
	}
}
