/*
 * Mouse and key listener that attaches itself to a SelectableList's JList in its constructor. It
 * flips an element's selected flag on a left double-click, or on Enter or Space. Both paths end in
 * elementSelected, which consults the overridable changeAllowed hook, then toggles the Element
 * directly and repaints the JList.
 */
package com.elrorio.util.gui.elements;

import com.elrorio.util.Parameters;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class SelectableListListener extends MouseAdapter implements KeyListener {

    /**
     * The constructor registers the listener, so the returned object need not be kept.
     */
    static public SelectableListListener bind(final SelectableList list) {
        return new SelectableListListener(list);
    }

	//==============================================================================
	final protected SelectableList list;
	//==============================================================================
	public SelectableListListener(final SelectableList list) {
		super();
        Parameters.assertNotNull(list);
        this.list = list;

        this.list.asJList().addMouseListener(this);
        this.list.asJList().addKeyListener(this);
	}
	//==============================================================================
	// MouseListener;
	//==============================================================================
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			// locationToIndex returns the nearest row for points below the last one, and -1 only
			// for an empty list.
			int index = list.asJList().locationToIndex(e.getPoint());
			if (index != -1) {
				elementSelected(index);
			}
		}
	}
	//==============================================================================
	// KeyListener;
	//==============================================================================
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
			int index = list.asJList().getSelectedIndex();
			if (index != -1) {
				elementSelected(index);
			}
		}
	}
	//------------------------------------------------------------------------------
    public void keyReleased(KeyEvent e) {}
	//------------------------------------------------------------------------------
    public void keyTyped(KeyEvent e) {}
	//==============================================================================
	// Protected;
	//==============================================================================
	protected void elementSelected(int index) {
		// Toggles the Element itself rather than calling SelectableList.toggleSelection. The
		// enabled flag is therefore not checked here, and no contents change is fired; repaint
		// alone refreshes the check box.
		SelectableList.Element<?> element = (SelectableList.Element<?>) list.asJList().getModel().getElementAt(index);
		if (changeAllowed(element)) {
			element.toggleSelection();
			list.asJList().repaint();
		}
	}
    //------------------------------------------------------------------------------
    protected boolean changeAllowed(final SelectableList.Element<?> element) {
        // Hook for subclasses to veto a toggle; this default allows every change.
        return true;
    }
}
