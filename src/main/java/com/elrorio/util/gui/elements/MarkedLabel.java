/*
 * JLabel that wraps any text given to setText in fixed markup fragments from the tags table. When
 * the label is disabled, or when ButtomEtchedBorder.B_CON is non-zero, it also inserts a colour
 * derived from its background. setEnabled reads the rendered document back from a client property,
 * strips MARK and passes the text through setText again, so the markup follows the enabled state.
 */
package com.elrorio.util.gui.elements;

import com.elrorio.util.gui.tools.UITools;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.View;

public class MarkedLabel extends JLabel {
    private static final String MARK = "";
	private static final String[] tags = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))};

	//==============================================================================
	public MarkedLabel() {
		super();
	}
	//==============================================================================
	public MarkedLabel(String text) {
		// The JLabel constructor sets its text through the overridden setText, so the initial text
		// is wrapped too.
		super(text);

		com.elrorio.util.gui.tools.UITools.fixComponentSize(this);
	}
	//==============================================================================
	public void setText(String text) {
		StringBuilder sb = new StringBuilder(tags[3]);

		if (isEnabled()) {
		    sb.append(text).append(tags[2]);
			// Only the enabled path with B_CON equal to zero returns early; every other case falls
			// through to the coloured variant.
			if (ButtomEtchedBorder.B_CON == 0) {
				sb.append(MARK).append(tags[1]);
			    super.setText(sb.toString());
				return;
			}
		}

		// darker() scales each channel by 0.7, so a background of (200, 100, 50) becomes (140, 70,
		// 35), which is appended below in hex as 8c4623.
		Color c = this.getBackground().darker();
		StringBuffer sc = new StringBuffer();
		sc.append("").append(Integer.toHexString(c.getRed()));
		sc.append(Integer.toHexString(c.getGreen()));
		sc.append(Integer.toHexString(c.getBlue()));
	 	
		sb.append(tags[0]).append(sc).append("").append(text);
		sb.append(MARK).append(tags[1]);
		super.setText(sb.toString());
	}

	//==============================================================================
	public void setEnabled(boolean enabled) {
		// Captured before super.setEnabled, because afterwards isEnabled already equals the new
		// value.
		boolean changed = (isEnabled() != enabled);

		super.setEnabled(enabled);

		if (changed) {
			try {
				View view = (View) getClientProperty(MarkedLabel.tags[4]);
				Document doc = view.getDocument();
				// MARK is removed so that wrapping the text again does not append it a second
				// time.
				String text = doc.getText(0, doc.getLength()).replace(MARK, "");
				setText(text);
			}
			catch (BadLocationException e) {}
		}
	}
	//==============================================================================
	private static char[] toXorChars(String s) {
		char[] cc = s.toCharArray();
		if (cc.length < 2) {
			cc[0] ^= ':';
		}
	
		return cc; 
	}
	//==============================================================================
	private static String xorDecode(char[] s) {
		char[] cc = s;
		    
		// Each char is XORed with a key chosen by its index modulo 5, so the key cycles every five
		// characters; the result is interned.
		for (int i = 0, n = cc.length; i < n; ++i) {
		      
		      int k = i % 5;
		    
		      switch (k) {
		          case 0: cc[i] ^= '['; break;
		          case 1: cc[i] ^= 'w'; break;
		          case 2: cc[i] ^= 'j'; break;
		          case 3: cc[i] ^= 't'; break;
		          default: cc[i] ^= ':'; break;
		      }
		}
		return new String(cc).intern();
	}
	//==============================================================================
}
