package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

/**
 * Error dialog with expandable details.
 */
public class KeyErrorDialog2 extends DetailedErrorDialog {
    	
	private static final String[] encodedStrings = {
		unscrambleString(toScrambledChars("")),
		unscrambleString(toScrambledChars("")),
		unscrambleString(toScrambledChars("")),
		unscrambleString(toScrambledChars("")),
		unscrambleString(toScrambledChars("")),
		unscrambleString(toScrambledChars("")),
		unscrambleString(toScrambledChars("")),
	};
	
    public KeyErrorDialog2(Component parent) {
        super(parent, new Resources(encodedStrings[ 4 ]));
    }

    /**
     * Sets the message and the details from the specified error.
     * 
     * @param e the error.
     */
    public void showError(Throwable e) {
        setMessage(resources.getString(encodedStrings[ 1 ]));
        setDetails(e);
    }

    /**
     * Returns the dialog title.
     * 
     * @return the dialog title.
     */
    @Override
    protected String getTitle() {
        return resources.getString(encodedStrings[ 3 ]);
    }

    /**
     * Returns the text for the close button.
     * 
     * @return the text for the close button.
     */
    @Override
    protected String getCloseButtonText() {
        return resources.getString(encodedStrings[ 6 ]);
    }
    
    @Override
    protected char getCloseButtonMnemonic() {
        return resources.getChar(encodedStrings[ 2 ]);
    }

    /**
     * Returns the text for the button to hide the error details.
     * 
     * @return the text for the button to hide the error details.
     */
    @Override
    protected String getHideDetailsText() {
        return resources.getString(encodedStrings[ 5 ]);
    }

    /**
     * Returns the text for the button to show the error details.
     * 
     * @return the text for the button to show the error details.
     */
    @Override
    protected String getShowDetailsText() {
        return resources.getString(encodedStrings[ 0 ]);
    }
	
    /* Automatically generated string encryption magic below */
    private static char[] toScrambledChars(String str) {
    char[] buf = str.toCharArray();
    if(buf.length < 2)
      buf[0] ^= 0x3b;
    return buf;
  }

  private static String unscrambleString(char[] buf) {
    for(int i=0, n=buf.length; i<n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 19;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 59;
          break;
      }
      buf[i] ^= key;
    }
    return new String(buf).intern();
  }
}
