/*
 * A tabbed panel with a fixed icon loaded from a class resource, holding the tab items passed to
 * its constructor. Its name is a constant string, while its display text is looked up in the
 * inherited resources, so only the text depends on the bundle.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DirectoryMonitorIconPanel extends TabbedPanel
{
  /**
   * Loaded once when the class is initialized and shared by every instance.
   */
  private static final Icon ICON = new ImageIcon( DirectoryMonitorIconPanel.class.getResource( decodeString( toXorChars( "" ) ) ), "" );

  public DirectoryMonitorIconPanel(TabItem... tabItems)
  {
    // The icon goes to the superclass, then initialize runs before the tabs are added.
    super( ICON );
    initialize();
    addTabs( tabItems );
  }

  public String getName()
  {
    return strings[1];
  }

  public String getText()
  {
    // Uses resources inherited from TabbedPanel, since this class declares none of its own.
    return resources.getString( strings[0] );
  }

  // Reverses the XOR obfuscation of the string constants.
  private static String decodeString(char[] encoded) {
    char[] clear = encoded;
    int salt = encoded.length;
    for(int pos = 0; salt > pos; pos++) {
            int bitMask;
            switch ((pos % 5)) {
            case 0: bitMask = 0x0033; break;
            case 1: bitMask = 0x0047; break;
            case 2: bitMask = 0x003E; break;
            case 3: bitMask = 0x007C; break;
            default: bitMask = 0x005F;
            }
            char ch = clear[pos];
            clear[pos] = (char)(ch ^ bitMask);
    }
    return new String(clear).intern();
  }
  private static char[] toXorChars( String str ) {
    char[] result = str.toCharArray();
    if( result.length < 2 ) {
      char curChar = result[ 0 ];
      result[ 0 ] = (char) (curChar ^ 0x5F );
    }
    return result;
  }
  private static final String[] strings = {
    decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) )
  };
}
