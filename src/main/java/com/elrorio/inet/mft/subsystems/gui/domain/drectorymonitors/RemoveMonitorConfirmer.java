/*
 * Asks the user in a modal yes/no dialog whether to remove a monitor and reports the answer to the
 * given NameInputDialog. The question is formatted with the monitor's name, using a Resources
 * bundle created in the constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RemoveMonitorConfirmer
{
  private final Component parent;
  private final Resources resources;

  public RemoveMonitorConfirmer(Component parent)
  {
    this.parent = parent;
    resources = new Resources( strings[2] );
  }

  public void confirmRemove(NameInputDialog listener, DirectoryMonitor monitor)
  {
    // The call blocks until the user answers or closes the dialog.
    int option = JOptionPane.showConfirmDialog(
      parent, resources.getString( strings[0], monitor.getName() ),
      resources.getString( strings[1] ), JOptionPane.YES_NO_OPTION );
    // Only an explicit Yes confirms. No and closing the dialog both report onRemoveCancelled, so
    // the caller always gets exactly one callback.
    if( option == JOptionPane.YES_OPTION ) {
      listener.onRemoveConfirmed( this, monitor );
    } else {
      listener.onRemoveCancelled( this );
    }
  }

  // Reverses the XOR obfuscation of the string constants.
  private static String decodeString(char[] encoded) {
    char[] clear = encoded;
    int salt = encoded.length;
    for(int pos = 0; salt > pos; pos++) {
            int bitMask;
            switch ((pos % 5)) {
            case 0: bitMask = 0x0032; break;
            case 1: bitMask = 0x003E; break;
            case 2: bitMask = 0x0030; break;
            case 3: bitMask = 0x002C; break;
            default: bitMask = 0x0037;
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
      result[ 0 ] = (char) (curChar ^ 0x37 );
    }
    return result;
  }
  private static final String[] strings = {
    decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) )
  };
}
