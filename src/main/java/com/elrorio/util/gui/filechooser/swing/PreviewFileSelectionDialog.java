/*
 * Builds a fresh, files-only JFileChooser for each show call, with the accept-all filter removed
 * and a Preview component attached as the accessory, then reports the outcome to the listener. The
 * dialog registers itself as a property listener on each chooser. When the chooser fires the
 * property named by PREVIEW_PROPERTY with a non-null value, the string form of that value goes to
 * the Preview for display. ImagePanel is the default Preview: it shows the file as an icon in a
 * scrolled 200x200 panel. Subclasses can adjust every new chooser through setupI18n.
 */
package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewFileSelectionDialog implements FileSelectionView, PropertyChangeListener {

	protected final Component parent;
	private final Preview preview;
	/**
	 * Property name that propertyChange filters on; events with any other name leave the preview
	 * untouched.
	 */
	private static final String PREVIEW_PROPERTY = xorDecode(toXorChars(""));

	public PreviewFileSelectionDialog(Component parent) {
		this(parent, new ImagePanel());
	}

	/**
	 * The preview is created once and reused as the accessory of every chooser that createChooser
	 * builds later.
	 */
	public PreviewFileSelectionDialog(Component parent, Preview preview) {
		this.parent = parent;
		
		Assert.notNull(preview);
		this.preview = preview;
	}

	public void show(FileSelectionView.Listener listener) {
		boolean countingEnabled = eventCountingEnabled;
		// A new chooser on each call means no filter or directory state carries over between
		// shows; the accessory and setupI18n are applied again each time.
		JFileChooser chooser = createChooser();
		// Any result other than approval, such as closing or cancelling, is reported as a cancel
		// and returns before onSelect.
		if (chooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION) {
			listener.onCancel(this);
			return;
		}
		listener.onSelect(this, chooser.getSelectedFile());
		if (AbstractEvent.eventCount != 0) {
			eventCountingEnabled = !countingEnabled;
		}
	}

	public void hide() {
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (!PREVIEW_PROPERTY.equals(prop)) {
			return;
		}

		if (e.getNewValue() == null) {
			return;
		}

		// The new value is passed as a path string via toString; for a File value, that is its
		// path.
		String file = e.getNewValue().toString();
		this.preview.setFile(file);
	}

	private JFileChooser createChooser() {
		JFileChooser chooser = new JFileChooser();
		// FILES_ONLY prevents a directory from being returned as the selection, and disabling the
		// accept-all filter removes the "All Files" entry from the filter list.
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setAccessory(this.preview.asJComponent());
		// This registration is what routes the chooser's property events to propertyChange, which
		// updates the preview.
		chooser.addPropertyChangeListener(this);
		setupI18n(chooser);
		return chooser;
	}

    /**
     * Empty hook run on each new chooser before it is shown; override it to set localized texts or
     * other chooser options.
     */
    protected void setupI18n(JFileChooser chooser) {

    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x4c);
        }
        return chars;
    }

    private static String xorDecode(char[] result) {
        for (int idx = 0, lineLen = result.length; idx < lineLen; ++idx) {
            result[idx] = (char)(result[idx] ^ new char[]{114, 90, 84, 2, 76}[idx % 5]);
        }
        return new String(result).intern();
    }

	/**
	 * Accessory contract: asJComponent supplies the widget placed in the chooser, and setFile
	 * receives the path to show.
	 */
	public interface Preview {
		JComponent asJComponent();
		void setFile(String file);
	}

	/**
	 * Default Preview: shows the file as an ImageIcon in a label wrapped in a scroll pane.
	 */
	public static class ImagePanel implements Preview {

		private final JPanel panel;
		private final JLabel viewLabel;
		private static final String VIEW_CONSTRAINT = xorDecode(toXorChars(""));

		public ImagePanel() {
			boolean countingEnabled = PreviewFileSelectionDialog.eventCountingEnabled;
			panel = new JPanel();
			viewLabel = new JLabel();
			init();
			if (countingEnabled) {
				AbstractEvent.eventCount++;
			}
		}

		public JComponent asJComponent() {
			return this.panel;
		}

		public void setFile(String file) {
			// A new ImageIcon is loaded from the path on each call and replaces the label's
			// previous icon.
			this.viewLabel.setIcon(new ImageIcon(file));
		}

		private void init() {
			// A fixed 200x200 preferred size keeps the accessory from resizing to fit each image;
			// the scroll pane handles larger images.
			Dimension size = new Dimension(200, 200);
			panel.setLayout(new BorderLayout());
			panel.setPreferredSize(size);
			// VIEW_CONSTRAINT is the BorderLayout position used for the scroll pane.
			panel.add(new JScrollPane(viewLabel), VIEW_CONSTRAINT);
		}

        private static char[] toXorChars(String key) {
            char[] chars = key.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char)(chars[0] ^ 0x19);
            }
            return chars;
        }

        private static String xorDecode(char[] result) {
            for (int idx = 0, lineLen = result.length; idx < lineLen; ++idx) {
                result[idx] = (char)(result[idx] ^ new char[]{8, 69, 113, 67, 25}[idx % 5]);
            }
            return new String(result).intern();
        }
	}

    public static boolean eventCountingEnabled;

}
