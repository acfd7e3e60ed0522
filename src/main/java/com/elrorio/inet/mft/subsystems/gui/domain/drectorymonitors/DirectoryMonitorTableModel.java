/*
 * Presents the monitors held by a DirectoryMonitorListPanel as a nine-column Swing table: name,
 * path, timeout, quota, owner and four flags. Every call reads the panel's monitors list and
 * resources directly, so the model keeps no copy of its own.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;

import javax.swing.table.AbstractTableModel;

class DirectoryMonitorTableModel extends AbstractTableModel
{
  final DirectoryMonitorListPanel listPanel;

  DirectoryMonitorTableModel(final DirectoryMonitorListPanel listPanel)
  {
    super();
    this.listPanel = listPanel;
  }

  public int getRowCount()
  {
    // Reads the panel's list on each query, so a list replaced there changes the row count on the
    // next query.
    return listPanel.monitors.size();
  }

  public int getColumnCount()
  {
    return 9;
  }

  public String getColumnName(int column)
  {
    // Each header comes from a resource key built from one fixed prefix followed by the column
    // index.
    return listPanel.resources.getString( strings[4] + column );
  }

  // Columns from index 5 on hold the monitored event flags.
  public Class<?> getColumnClass(int column)
  {
    // The Boolean type lets a JTable draw columns 5 to 8 as check boxes.
    return (column < 5) ? Object.class : Boolean.class;
  }

  public Object getValueAt(int row, int column)
  {
    // A row outside the list makes get throw before the column is examined.
    DirectoryMonitor monitor = listPanel.monitors.get( row );
    switch( column ) {
      case 0: return monitor.getName();
      case 1: return monitor.getPathname();
      case 2: return formatTimeout( monitor.getTimeout() );
      case 3: return formatQuota( monitor.getQuota() );
      // A missing owner shows as an empty cell rather than null.
      case 4: return (monitor.getOwner() != null) ? monitor.getOwner() : "";
      case 5: return monitor.getMonitorAdding();
      case 6: return monitor.getMonitorChanging();
      case 7: return monitor.getMonitorDeleting();
      case 8: return monitor.getMonitorRecursively();
    }
    // Reached only for a column outside 0 to 8.
    throw new IndexOutOfBoundsException( strings[0] + column );
  }

  private String formatTimeout(Long timeout) {
    // Integer division truncates, so a timeout of 2500 shows as 2 and one of 999 as 0. A null
    // timeout shows a separate resource text instead.
    return (timeout != null) ? listPanel.resources.getString( strings[2], Long.toString( timeout/1000 ) ) : listPanel.resources.getString( strings[3] );
  }

  private String formatQuota(DirectoryQuota quota) {
    // Both values are divided by 1024*1024 with truncation, so 5,242,880 shows as 5 and 1,048,575
    // as 0. No quota gives an empty cell.
    return (quota != null) ?
      listPanel.resources.getString(
        strings[1],
        Long.toString( quota.getCurrentValue()/(1024*1024) ),
        Long.toString( quota.getValue()/(1024*1024) ) ) : "";
  }
  // Reverses the XOR obfuscation of the string constants.
  private static String decodeString(char[] encoded) {
    char[] clear = encoded;
    int salt = encoded.length;
    for(int pos = 0; salt > pos; pos++) {
            int bitMask;
            switch ((pos % 5)) {
            case 0: bitMask = 0x005E; break;
            case 1: bitMask = 0x0010; break;
            case 2: bitMask = 0x002D; break;
            case 3: bitMask = 0x007E; break;
            default: bitMask = 0x005A;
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
      result[ 0 ] = (char) (curChar ^ 0x5A );
    }
    return result;
  }
  private static final String[] strings = {
    decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) )
  };
}
