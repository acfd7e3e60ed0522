/*
 * Common interface for targets that accept inserted text: NullElement ignores the text, and
 * JTextComponentElement inserts it at the caret of a wrapped text component.
 */
package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public interface TextElement {
	
	//------------------------------------------------------------------------------
	void insertText(String text);
	
	//------------------------------------------------------------------------------
	static public class NullElement implements TextElement { 
		
		public NullElement() { }
		
		public void insertText(String text) { 
			// nothing to do
		}
	}
	
	//------------------------------------------------------------------------------
	static public class JTextComponentElement implements TextElement { 
		
		private final JTextComponent base;
		
		//------------------------------------------------------------------------------
		public JTextComponentElement(final JTextComponent base) { 
			super();
			
			Assert.notNull(base);
			this.base = base;
		}
		
		//------------------------------------------------------------------------------
		public void insertText(String text) { 
			// Disabled or read-only components are left unchanged.
			if (!base.isEnabled() || !base.isEditable()) {
				return;
			}
			
			// insert string
			int pos = base.getCaretPosition();
			Document document = base.getDocument();
			try {
				document.insertString(pos, text, null);
				// The caret moves past the inserted text, so a caret at 3 plus "ab" ends at 5;
				// focus then returns to the component.
				base.setCaretPosition(pos + text.length());
				base.requestFocus();
			} catch (Exception e1) {
				
				// failed to insert string
			}
		}
	}
}
