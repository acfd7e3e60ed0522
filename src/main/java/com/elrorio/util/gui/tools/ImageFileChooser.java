/*
 * A file chooser limited to files that match an extension list, with a panel beside the list that
 * previews the selected file as an image. The constructor installs an ImageFilter built from the
 * extensions and description, and registers the PreviewPanel both as accessory and as a property
 * listener so selection changes reach it. Filtering tests each extension as a suffix of the file
 * name, and directories always pass so the user can navigate.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class ImageFileChooser extends JFileChooser {

    /**
     * Computed once when the class is initialized, by running the unmask helper over arrays from
     * toMaskedChars.
     */
    public static final String[] DEFAULT_EXTENSIONS = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))
    };
    public static final String DEFAULT_DESCRIPTION = unmask(toMaskedChars(""));

    public ImageFileChooser(String title, String[] extensions, String description) {
        setDialogTitle(title);
        addChoosableFileFilter(new ImageFilter(extensions, description));
        PreviewPanel panel = new PreviewPanel();
        setAccessory(panel);
        addPropertyChangeListener(panel);
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        // With the accept-all filter off, the image filter is the only choice, so files that do
        // not match stay hidden.
        setAcceptAllFileFilterUsed(false);
    }

    public ImageFileChooser(String title) {
        this(title, DEFAULT_EXTENSIONS, DEFAULT_DESCRIPTION);
    }

    /**
     * Inputs shorter than two chars get their first char XORed with 91, the key unmask uses at
     * index 4; longer inputs come back as a plain char array.
     */
    private static char[] toMaskedChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }

    // Reverses the XOR masking of string constants.
    private static String unmask(char[] chars) {
        char[] masked = chars;
        for (int i = 0, len; (len = masked.length) > i; i++) {
            // The key cycles by position modulo 5 through 70, 24, 38, 15, 91, so index 7 uses 7 %
            // 5 = 2, key 38; the array passed in is changed in place.
            final int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 91;
                    break;
            }
            masked[i] ^= (char) key;
        }
        // Interning makes equal results share one String instance.
        return new String(masked).intern();
    }

    /**
     * Reacts only to the property named by previewKeys[1]: it takes the new value's string form as
     * an image path and shows that image in a scrolling label.
     */
    public static class PreviewPanel extends JPanel implements PropertyChangeListener {

        private final JLabel viewLabel = new JLabel();
        private static final String[] previewKeys = new String[]{
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };

        public PreviewPanel() {
            setLayout(new BorderLayout());
            setPreferredSize(new Dimension(200, 200));
            // previewKeys[0] is the BorderLayout constraint for the scroll pane.
            add(new JScrollPane(viewLabel), previewKeys[0]);
        }

        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();
            if (!previewKeys[1].equals(propertyName)) {
                return;
            }
            // A null new value leaves the last image showing.
            if (e.getNewValue() == null) {
                return;
            }
            String path = e.getNewValue().toString();
            // ImageIcon loads the file before returning, on the thread that fires the property
            // change.
            viewLabel.setIcon(new ImageIcon(path));
        }

        /**
         * Same scheme as the outer helpers, with 36 for short inputs and keys 76, 122, 116, 93, 36
         * by position modulo 5.
         */
        private static char[] toMaskedChars(String string) {
            final char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 36;
            }
            return chars;
        }

        // Reverses the XOR masking of string constants.
        private static String unmask(char[] chars) {
            char[] masked = chars;
            for (int i = 0, len; (len = masked.length) > i; i++) {
                final int keyIndex = i % 5;
                int key;
                switch (keyIndex) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 93;
                        break;
                    default:
                        key = 36;
                        break;
                }
                masked[i] ^= (char) key;
            }
            return new String(masked).intern();
        }
    }

    /**
     * Note the direction: the stored file name is tested for ending with each candidate extension,
     * so "photo.png" matches both "png" and ".png". The test is case-sensitive, so "PHOTO.PNG"
     * fails against "png".
     */
    public static class ExtensionCriterion extends UnaryPredicate<String> {

        private final String name;

        public ExtensionCriterion(String name) {
            this.name = name;
        }

        @Override
        public boolean evaluate(String extension) {
            return name.endsWith(extension);
        }
    }

    public static class ImageFilter extends FileFilter {

        private final String[] extensions;
        private final String description;

        public ImageFilter(String[] extensions, String description) {
            Assert.notNull(extensions);
            this.extensions = extensions;
            Assert.notNull(description);
            this.description = description;
        }

        @Override
        public String getDescription() {
            return description;
        }

        /**
         * Directories are accepted so they remain navigable in the chooser.
         */
        @Override
        public boolean accept(File file) {
            return file.isDirectory() || hasSupportedExtension(file);
        }

        private boolean hasSupportedExtension(File file) {
            // One criterion is built per file, so its name stays fixed while each extension in the
            // list is tried.
            return Algorithms.find(extensions, new ExtensionCriterion(file.getName())) != null;
        }
    }
}
