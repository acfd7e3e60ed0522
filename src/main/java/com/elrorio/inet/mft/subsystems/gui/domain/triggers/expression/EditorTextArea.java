/*
 * Shows a tooltip for the word under the mouse. It maps the pointer to a text offset, widens that
 * offset to the surrounding run of letters and digits, and asks the view's listener to describe
 * that word.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.ToolTipManager;

class EditorTextArea extends JTextArea {

    final ExpressionEditorView view;

    EditorTextArea(ExpressionEditorView view) {
        this.view = view;
        // Registering with the shared tooltip manager is what makes Swing call getToolTipText with
        // the mouse event.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        int position = viewToModel(event.getPoint());
        // A negative position means no text offset maps to the point, so no tooltip is shown.
        return position >= 0 ? view.listener.describeName(view, wordAt(position)) : null;
    }

    private String wordAt(int index) {
        String s = getText();
        // Returns null when the text is empty, the offset is past the end, or the character there
        // is not a letter or digit, such as a space or an operator.
        if (s.length() == 0 || index >= s.length() || !Character.isLetterOrDigit(s.charAt(index))) {
            return null;
        }
        int start = findWordStart(s, index);
        int end = findWordEnd(s, index);
        // end is inclusive, hence the +1. In "a+bc" at index 3, start is 2 and end is 3, giving
        // "bc".
        return s.substring(start, end + 1);
    }

    private int findWordStart(String s, int index) {
        int current = index;
        while (current >= 0 && Character.isLetterOrDigit(s.charAt(current))) {
            current--;
        }
        // The loop stops one position before the word, or at -1, so +1 lands on the word's first
        // character.
        return current + 1;
    }

    private int findWordEnd(String s, int index) {
        int current = index;
        int length = s.length();
        while (current < length && Character.isLetterOrDigit(s.charAt(current))) {
            current++;
        }
        return current - 1;
    }
}
