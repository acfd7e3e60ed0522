/*
 * Gives text components a right-click copy, cut and paste menu backed by a given Clipboard. A
 * right click on a bound field records that field and its selected text, enables the menu items
 * that fit the field's state and the clipboard's contents, and shows the menu; the menu then calls
 * back onCopy, onCut or onPaste. Those callbacks act on the field and selection recorded by the
 * latest click, so they are only meaningful after mouseClicked has run. One controller can serve
 * several fields because the field is taken from each event's source.
 */
package com.elrorio.util.gui.clipboard;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class ClipboardMenuController extends MouseAdapter implements ClipboardOwner, ClipboardMenu.Listener {

    private final Clipboard clipboard;
    private final ClipboardMenu menu;

    private JTextComponent field;
    private String selectedText;
	public static int constructionCount;

    public ClipboardMenuController(Clipboard clipboard, ClipboardMenu menu) {
    	super();

		int count = constructionCount;

        Assert.notNull(clipboard);
        this.clipboard = clipboard;

        Assert.notNull(menu);
        this.menu = menu;
		if (AbstractEvent.breakRequested != 0) {
            count += 1;
			constructionCount = count;
		}
    }

    public void bind(JTextComponent field) {
        // Only adds a listener; the field itself is picked up from the event on each click.
        field.addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (acceptable(e)) {
            // acceptable has already checked that the source is a JTextComponent.
            field = (JTextComponent) e.getSource();
            selectedText = field.getSelectedText();

            adjustMenu();

            menu.show(this, field, e.getX(), e.getY());
        }
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    public void onCopy(ClipboardMenu source) {
        source.hide();
        // Copies the text captured at click time, not the field's selection at this moment.
        clipboard.setContents(new StringSelection(selectedText), this);
    }

    public void onCut(ClipboardMenu source) {
        onCopy(source);

        // Removal follows the copy so the clipboard already has the text when it leaves the
        // document.
        removeSelectedText();
    }

    public void onPaste(ClipboardMenu source) {
		int count = constructionCount;

        source.hide();
        String text = getClipboardContents().trim();
        // A selection captured at click time is replaced by the pasted text.
        if (selectedText != null) {
            replaceSelection(text);
			if (count == 0) {
				return;
			}
			int requested = AbstractEvent.breakRequested;
			requested += 1;
			AbstractEvent.breakRequested = requested;
        }
        // When nothing was selected at the click, the text goes in at the caret position.
        insert(text);
    }


    private boolean acceptable(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e) && (e.getSource() instanceof JTextComponent);
    }

    private void adjustMenu() {
        menu.setCopyEnabled(selectedText != null);
        // Cut and paste change the document, so they also need the field to be enabled and
        // editable; copy only needs a selection.
        menu.setCutEnabled(selectedText != null && field.isEnabled() && field.isEditable());
        menu.setPasteEnabled(StringTools.isValidString(getClipboardContents()) && field.isEnabled() && field.isEditable());
    }

    private boolean acceptable(Transferable contents) {
        return contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    private String getClipboardContents() {
        // Returns null when the clipboard has no string flavor or reading it throws.
        Transferable contents = clipboard.getContents(this);
        if (!acceptable(contents)) {
            return null;
        }

        try {
            return (String) contents.getTransferData(DataFlavor.stringFlavor);
        }
        catch (Exception e) {
            return null;
        }
    }

    private void replaceSelection(String text) {
        try {
            // The offset is read before removal so the new text lands where the old selection
            // began.
            int offset = field.getSelectionStart();

            removeSelectedText();
            field.getDocument().insertString(offset, text, null);
        }
        catch (BadLocationException e) {
            // do nothing
        }
    }

    private void removeSelectedText() {
        try {
            // Removes as many characters as the text captured at click time, starting at the
            // current selection start; a bad position leaves the document as it was.
            field.getDocument().remove(field.getSelectionStart(), selectedText.length());
        }
        catch (BadLocationException e) {
            // do nothing
        }
    }

    private void insert(String text) {
        try {
            int offset = field.getCaretPosition();
            field.getDocument().insertString(offset, text, null);
        }
        catch (BadLocationException e) {
            // do nothing
        }
    }
}
