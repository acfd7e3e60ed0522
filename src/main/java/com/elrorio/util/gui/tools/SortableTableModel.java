/*
 * Wraps a base TableModel and shows its rows reordered by a list of per-column sort directives,
 * mapping every view row index back to a base row index before delegating reads, writes and
 * editability. Clicks on the table header change the directives, and a wrapping header renderer
 * draws an arrow whose size shows each column's rank in the sort. The view-to-model and
 * model-to-view arrays are lazy caches built on first use and dropped whenever directives change
 * or the base model fires an event; this model then fires its own change event so the table
 * re-reads through the new order. Cell values are compared with a comparator looked up by column
 * class, a Comparable fallback or toString order.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *  A table model that presents a base model sorted by one or more of its columns.
 *
 */
public class SortableTableModel extends AbstractTableModel {
  /**
   * The direction values are also the click-cycle states, which is why MouseHandler can step
   * through them with signed arithmetic.
   */
  public static final int DESCENDING = -1;
  public static final int NOT_SORTED = 0;
  public static final int ASCENDING = 1;

  /**
   * Sentinel returned by directiveFor when a column has no directive; callers compare it by
   * identity, and its column of -1 matches no model column.
   */
  private static Directive EMPTY_DIRECTIVE = new Directive( -1, NOT_SORTED );

  /**
   *  A comparator that delegates to Comparable.
   */
  public static final Comparator COMPARABLE_COMAPRATOR = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      return ( ( Comparable )o1 ).compareTo( o2 );
    }
  };

  /**
   *  A comparator that compares toStrings.
   */
  public static final Comparator LEXICAL_COMPARATOR = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      return o1.toString().compareTo( o2.toString() );
    }
  };

  private final TableModel base;
  private final JTableHeader header;
  private final MouseListener mouseListener;
  private final TableModelListener tableModelListener;
  /**
   * Keyed by exact column Class, so a comparator registered for a superclass is not found for a
   * subclass column.
   */
  private Map columnComparators;
  /**
   * Ordered sort keys: the first entry is the primary key, and its list index is the priority
   * passed to Arrow.
   */
  private List<Directive> directives;
  /**
   * Position i holds the base row shown at view row i; null means it must be rebuilt.
   */
  private Row[] viewToModel;
  /**
   * Inverse of viewToModel, indexed by base row; built only on demand and null until then.
   */
  private int[] modelToView;

  /**
   *  Constructs a SortableTableModel around some base model.
   *
   * @param base Table model to which sorting will be applied.
   * @param header The table's header control.
   */
  public SortableTableModel( TableModel base, JTableHeader header ) {
    this.base = base;
    this.header = header;

    mouseListener = new MouseHandler();
    tableModelListener = new TableModelHandler();

    columnComparators = new HashMap();
    directives = CollectionTools.newLinkedList();

    init();
  }

  public TableModel getBase() {
    return base;
  }

  public JTableHeader getHeader() {
    return header;
  }

  public boolean isSorting() {
    return directives.size() != 0;
  }

  public int getSortingStatus( int column ) {
    return directiveFor( column ).direction;
  }

  /**
   * Removing any existing directive first keeps at most one directive per column; re-adding it
   * places the column last, making it the lowest-priority key.
   */
  public void setSortingStatus( int column, int status ) {
    Directive directive = directiveFor( column );

    if( directive != EMPTY_DIRECTIVE ) {
      directives.remove( directive );
    }
    if( status != NOT_SORTED ) {
      directives.add( new Directive( column, status ) );
    }
    // Drops both caches and tells listeners that all data changed, so the next read rebuilds the
    // order.
    sortingStatusChanged();
  }

  public int getBaseIndex( int row ) {
    Row[] rows = getViewToModel();

    // Clamps the requested row into range, e.g. with 5 rows a request for 7 reads row 4 and -2
    // reads row 0.
    row = ( row < 0 ? 0 : ( row >= rows.length ? rows.length - 1 : row ) );

    return rows[ row ].baseIndex;
  }

  public int getRowCount() {
    return base.getRowCount();
  }

  public int getColumnCount() {
    return base.getColumnCount();
  }

  public String getColumnName( int col ) {
    return base.getColumnName( col );
  }

  public Class getColumnClass( int col ) {
    return base.getColumnClass( col );
  }

  public boolean isCellEditable( int row, int col ) {
    return base.isCellEditable( getBaseIndex( row ), col );
  }

  public Object getValueAt( int row, int col ) {
    return base.getValueAt( getBaseIndex( row ), col );
  }

  public void setValueAt( Object obj, int row, int col ) {
    base.setValueAt( obj, getBaseIndex( row ), col );
  }

  /**
   * Takes precedence over the Comparable and toString fallbacks in comparatorFor, and is looked up
   * again on every comparison.
   */
  public void setColumnComparator( Class type, Comparator comparator ) {
    columnComparators.put( type, comparator );
  }

  /**
   * @param col model index of the column
   * @param fontSize size of the header font
   * @return the sort arrow for the column, or null if it is not sorted
   */
  private Icon getHeaderRendererIcon( int col, int fontSize ) {
    Directive directive = directiveFor( col );

    if( directive == EMPTY_DIRECTIVE ) {
      return null;
    }
    else {
      // Descending draws a downward arrow; the directive's position in the list shrinks the arrow
      // for lower-priority keys.
      return new Arrow( directive.direction == DESCENDING, fontSize, directives.indexOf( directive ) );
    }
  }

  private void init() {
    if( header != null ) {
      header.addMouseListener( mouseListener );
      // The previous renderer is wrapped, not replaced, so the header keeps its look and only
      // gains the arrow icon.
      header.setDefaultRenderer( new SortableHeaderRenderer( header.getDefaultRenderer() ) );
    }

    base.addTableModelListener( tableModelListener );
    // Leaves both caches null so the first row access builds the order from the current
    // directives.
    clearSortingState();
  }

  private void cancelSorting() {
    directives.clear();
    sortingStatusChanged();
  }

  private void clearSortingState() {
    viewToModel = null;
    modelToView = null;
  }

  private Comparator comparatorFor( int col ) {
    Class columnType = base.getColumnClass( col );
    // Exact-class lookup in the registered map; a miss falls through to the generic comparators.
    Comparator comparator = ( Comparator )columnComparators.get( columnType );

    if( comparator != null ) {
      return comparator;
    }
    // Comparable columns use natural ordering; anything else is ordered by its toString text.
    if( Comparable.class.isAssignableFrom( columnType ) ) {
      return COMPARABLE_COMAPRATOR;
    }
    return LEXICAL_COMPARATOR;
  }

  /**
   * Linear search of the directive list, returning the shared sentinel rather than null when the
   * column is not sorted.
   */
  private Directive directiveFor( int column ) {
    Iterator iterator = directives.iterator();
    int breakFlag = UITools.loopBreakFlag;

    while( iterator.hasNext() ) {
      Directive directive = ( Directive )iterator.next();

      if( directive.column == column ) {
        return directive;
      }

      if( breakFlag != 0 ) {
        break;
      }
    }

    return EMPTY_DIRECTIVE;
  }

  private void sortingStatusChanged() {
    clearSortingState();
    // fireTableDataChanged is needed because any row may now sit at a different view index.
    fireTableDataChanged();
    if( header != null ) {
      header.repaint();
    }
  }

  private int[] getModelToView() {
    int breakFlag = UITools.loopBreakFlag;

    if( modelToView == null ) {
      int n = getViewToModel().length;
      modelToView = new int[ n ];
      for( int i = 0; i < n; i++ ) {
        // Inverts the view order: if view row 0 shows base row 3, then modelToView[3] is 0.
        modelToView[ getBaseIndex( i ) ] = i;

        if( breakFlag != 0 ) {
          break;
        }
      }
    }
    return modelToView;
  }

  private Row[] getViewToModel() {
    int breakFlag = UITools.loopBreakFlag;

    if( viewToModel == null ) {
      int tableModelRowCount = base.getRowCount();

      // One Row per base row, initially in base order; with no directives that identity order is
      // kept and no sort runs.
      viewToModel = new Row[ tableModelRowCount ];
      for( int row = 0; row < tableModelRowCount; row++ ) {
        viewToModel[ row ] = new Row( row );

        if( breakFlag != 0 ) {
          break;
        }
      }

      if( isSorting() ) {
        // Arrays.sort on objects is stable, so rows equal under every directive keep their base
        // order.
        Arrays.sort( viewToModel );
      }
    }
    return viewToModel;
  }

  public class MouseHandler extends MouseAdapter {
    public MouseHandler() {
    }

    public void mouseClicked( MouseEvent theEvent ) {
      JTableHeader h = ( JTableHeader )theEvent.getSource();
      TableColumnModel columnModel = h.getColumnModel();
      // Converts the click's x position to a view column and then to the model column, since the
      // user may have reordered columns.
      int viewColumn = columnModel.getColumnIndexAtX( theEvent.getX() );
      int column = viewColumn == -1 ? -1 : columnModel.getColumn( viewColumn ).getModelIndex();
      int status;
      boolean cancel;
      boolean toggle;

      if( column != -1 ) {
        // The status is read before any cancel, so the cycle continues from the column's previous
        // state even when other sorts are cleared.
        status = getSortingStatus( column );
        // Without Control a click replaces the whole sort; with Control the column is added to or
        // changed within the existing multi-column sort.
        cancel = !theEvent.isControlDown();
        toggle = theEvent.isShiftDown();

        if( cancel ) {
          cancelSorting();
        }
        // Plain click steps 0 to 1 to -1 to 0, i.e. unsorted, ascending, descending; Shift steps
        // the other way, e.g. from 0 it gives -1, and (-1+4)%3-1 stays -1.
        status = status + ( toggle ? DESCENDING : ASCENDING );
        status = ( status + 4 ) % 3 - 1; // signed mod, returning -1, 0 or 1
        setSortingStatus( column, status );
      }
    }
  }

  public class TableModelHandler implements TableModelListener {
    public void tableChanged( TableModelEvent theEvent ) {
      // If we're not sorting by anything, just pass the event along.
      if( !isSorting() ) {
        clearSortingState();
        fireTableChanged( theEvent );
        return;
      }

      // If the table structure has changed, cancel the sorting; the
      // sorting columns may have been either moved or deleted from
      // the model.
      if( theEvent.getFirstRow() == TableModelEvent.HEADER_ROW ) {
        cancelSorting();
        fireTableChanged( theEvent );
        return;
      }

      // We can map a cell event through to the view without re-sorting if the
      // following conditions hold:
      //
      // 1. The update was confined to a single row and column
      // 2. Table is not sorted on that column
      // 3. The model-to-view mapping has already been computed.
      int column = theEvent.getColumn();

      if( theEvent.getFirstRow() == theEvent.getLastRow() && column != TableModelEvent.ALL_COLUMNS && getSortingStatus( column ) == NOT_SORTED && modelToView != null ) {
        // Translates the base row of the event into its current view row so only that one cell is
        // repainted.
        int viewIndex = getModelToView()[ theEvent.getFirstRow() ];

        fireTableChanged( new TableModelEvent( SortableTableModel.this, viewIndex, viewIndex, column, theEvent.getType() ) );
        return;
      }
      // Any other change may move rows, so the order is rebuilt lazily and the whole table is
      // refreshed.
      clearSortingState();
      fireTableDataChanged();
    }
  }

  /**
   * Immutable pairing of a model column index with a direction constant.
   */
  public static class Directive {
    public final int column;
    public final int direction;

    public Directive( int column, int direction ) {
      this.column = column;
      this.direction = direction;
    }
  }

  /**
   *  Wraps the header's renderer and adds the sort direction arrow to its label.
   */
  public class SortableHeaderRenderer implements TableCellRenderer {
    private final TableCellRenderer base;

    public SortableHeaderRenderer( TableCellRenderer base ) {
      this.base = base;
    }

    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
      Component c = base.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

      if( c instanceof JLabel ) {
        setupLabel( c, table, column );
      }
      return c;
    }

    private void setupLabel( Component c, JTable table, int column ) {
      JLabel label = ( JLabel )c;

      label.setHorizontalTextPosition( SwingConstants.LEFT );
      // The renderer receives a view column index, but directives are keyed by model column.
      column = table.convertColumnIndexToModel( column );
      label.setIcon( getHeaderRendererIcon( column, label.getFont().getSize() ) );
    }
  }

  /**
   * Draws a shaded triangle of the given size, pointing down for descending and up otherwise, with
   * lower priorities drawn smaller.
   */
  public static class Arrow implements Icon {
    private final boolean descending;
    private final int size;
    private final int priority;

    public Arrow( boolean descending, int size, int priority ) {
      this.descending = descending;
      this.size = size;
      this.priority = priority;
    }

    public void paintIcon( Component c, Graphics g, int x, int y ) {
      boolean breakFlag = false;

      if( UITools.loopBreakFlag != 0 ) {
        breakFlag = true;
      }

      // Colours derive from the component's background so the bevel shading blends into the
      // header.
      Color color = c == null ? Color.GRAY : c.getBackground();

      // In a compound sort, make each succesive triangle 20%
      // smaller than the previous one.
      int dx = ( int )( size / 2 * Math.pow( 0.8, priority ) );
      // Integer size/2 is taken before scaling, e.g. size 12 at priority 1 gives 6 * 0.8 = 4.8,
      // truncated to 4; dy carries the direction sign.
      int dy = descending ? dx : -dx;

      // Align icon (roughly) with font baseline.
      y = y + 5 * size / 6 + ( descending ? -dy : 0 );

      // The second line of each diagonal is drawn one pixel toward the tip, thickening the edge.
      int shift = descending ? 1 : -1;

      // Drawing below uses coordinates relative to the icon origin; the matching translate
      // afterwards restores the caller's Graphics state.
      g.translate( x, y );

      // Right diagonal.
      paintRightDiagonal( g, color, dx, dy, shift );
      // Left diagonal.
      paintLeftDiagonal( g, color, dx, dy, shift );
      // Horizontal line.
      paintHorizontal( g, color, dx );

      g.setColor( color );
      g.translate( -x, -y );
      if( breakFlag ) {
        int temp = AbstractEvent.breakRequested;
        temp++;
        AbstractEvent.breakRequested = temp;
      }
    }

    public int getIconWidth() {
      return size;
    }

    public int getIconHeight() {
      return size;
    }

    private void paintHorizontal( Graphics g, Color color, int dx ) {
      // Darker for descending and brighter for ascending, so the flat edge reads as shadow or
      // highlight for each direction.
      g.setColor( descending ? color.darker().darker() : color.brighter().brighter() );
      g.drawLine( dx, 0, 0, 0 );
    }

    private void paintLeftDiagonal( Graphics g, Color color, int dx, int dy, int shift ) {
      g.setColor( color.brighter() );
      // Runs from the tip at (dx/2, dy) to the right end of the horizontal edge at (dx, 0).
      g.drawLine( dx / 2, dy, dx, 0 );
      g.drawLine( dx / 2, dy + shift, dx, shift );
    }

    private void paintRightDiagonal( Graphics g, Color color, int dx, int dy, int shift ) {
      g.setColor( color.darker() );
      g.drawLine( dx / 2, dy, 0, 0 );
      g.drawLine( dx / 2, dy + shift, 0, shift );
    }
  }

  /**
   * One base row index whose ordering compares base model cell values directive by directive.
   */
  private class Row implements Comparable<Row> {
    private final int baseIndex;

    public Row( int baseIndex ) {
      this.baseIndex = baseIndex;
    }

    /**
     * Walks the directives in priority order and returns at the first column that differs, so
     * later directives only break ties.
     */
    public int compareTo( Row other ) {
      Object value1, value2;
      int row1 = this.baseIndex;
      int row2 = other.baseIndex;
      int breakFlag = UITools.loopBreakFlag;

      for( Iterator keys = directives.iterator(); keys.hasNext(); ) {
        Directive directive = ( Directive )keys.next();
        int column = directive.column;

        value1 = base.getValueAt( row1, column );
        value2 = base.getValueAt( row2, column );

        int comparison;

        // Nulls sort before any other value.
        if( breakFlag == 0 && value1 == null && value2 == null ) {
          comparison = 0;
        }
        else if( breakFlag == 0 && value1 == null ) {
          comparison = -1;
        }
        else if( breakFlag == 0 && value2 == null ) {
          comparison = 1;
        }
        else {
          // Both values are non-null here in the usual case, since the null cases above are
          // handled first.
          comparison = comparatorFor( column ).compare( value1, value2 );
        }
        if( comparison != 0 ) {
          // Negating the result reverses the order for descending columns, nulls included, so they
          // then sort last.
          return directive.direction == DESCENDING ? -comparison : comparison;
        }
        if( breakFlag != 0 ) {
          break;
        }
      }

      // All comparisons are equal
      return 0;
    }

  }

}
