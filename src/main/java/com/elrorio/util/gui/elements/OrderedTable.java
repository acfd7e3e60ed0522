/*
 * JTable over a Model that can swap a row with its neighbour, exposing RowUpAction and
 * RowDownAction for buttons or menus. Each action calls moveRowUp or moveRowDown. These ask the
 * model to move the selected row, then move the selection with it. Every selection change passes
 * through valueChanged, which enables each action only where that move is possible, so the actions
 * track the single selected row.
 */
package com.elrorio.util.gui.elements;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 Represents table with changeable rows order.
*/
public class OrderedTable extends JTable implements ListSelectionListener {

	/**
	 * Kept as Model because the JTable's own model reference is typed as TableModel and lacks
	 * rowUp and rowDown.
	 */
	final private Model m_model;

    final private RowUpAction m_rowUpAction;
    final private RowDownAction m_rowDownAction;

    /**
     * Swing action bound to the enclosing table; its enabled state is set by the table's
     * valueChanged, not by the action itself.
     */
    public class RowUpAction extends AbstractAction {

		static private final String[] keys = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};

    	public void actionPerformed(ActionEvent e) {
    		OrderedTable.this.moveRowUp();
    	}

        /**
         * Stores the display name and the mnemonic as action values under the two entries of the
         * keys table; the mnemonic is boxed as its char code, so 'U' becomes 85.
         */
        public void initLabels(String name, char mnemonic) {
            putValue(keys[1], name);
            putValue(keys[0], new Integer(mnemonic));
        }
		//==============================================================================
		private static char[] toXorChars(String s) {
			char[] cc = s.toCharArray();
			if (cc.length < 2) {
				cc[0] ^= ']';
			}
		
			return cc; 
		}
		//==============================================================================
		private static String xorDecode(char[] s) {
			char[] cc = s;
			    
			// Each char is XORed with a key picked by its index modulo 5 from a five-value cycle,
			// and the result is interned.
			for (int i = 0, n = cc.length; i < n; ++i) {
			      
			      int k = i % 5;
			    
			      switch (k) {
			          case 0: cc[i] ^= 'I'; break;
			          case 1: cc[i] ^= 0x0000000f; break;
			          case 2: cc[i] ^= '@'; break;
			          case 3: cc[i] ^= 0x00000010; break;
			          default: cc[i] ^= ']'; break;
			      }
			}
			return new String(cc).intern();
		}
		//==============================================================================
    }
    //==============================================================================
    public class RowDownAction extends AbstractAction {

		static private final String[] keys = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};

    	public void actionPerformed(ActionEvent e) {
    		OrderedTable.this.moveRowDown();
    	}

        /**
         * Same as RowUpAction.initLabels, except that this keys table holds the name at index 0
         * and the mnemonic at index 1.
         */
        public void initLabels(String name, char mnemonic) {
            putValue(keys[0], name);
            putValue(keys[1], new Integer(mnemonic));
        }
		//==============================================================================
		private static char[] toXorChars(String s) {
			char[] cc = s.toCharArray();
			if (cc.length < 2) {
				cc[0] ^= ';';
			}
		
			return cc; 
		}
		//==============================================================================
		private static String xorDecode(char[] s) {
			char[] cc = s;
			    
			for (int i = 0, n = cc.length; i < n; ++i) {
			      
			      int k = i % 5;
			    
			      switch (k) {
			          case 0: cc[i] ^= '`'; break;
			          case 1: cc[i] ^= ';'; break;
			          case 2: cc[i] ^= 'I'; break;
			          case 3: cc[i] ^= 'S'; break;
			          default: cc[i] ^= ';'; break;
			      }
			}
			return new String(cc).intern();
		}
		//==============================================================================
    }
    //==============================================================================
	public OrderedTable(Model model) {
		super(model);
        m_model = model;

        m_rowUpAction = new RowUpAction();
        m_rowDownAction = new RowDownAction();

		// Must run after both actions exist, since compose disables them.
		compose();
	}
	//==============================================================================
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);

        // JTable handles the event first, then the actions are updated. With five rows and row 4
        // selected, up is enabled (4 > 0) and down is disabled (4 is not below 4). With no
        // selection the row is -1, so both are disabled.
        int row = getSelectedRow();
        m_rowUpAction.setEnabled(row > 0);
        m_rowDownAction.setEnabled((0 <= row) && (row < getRowCount() - 1));
    }
	//==============================================================================
    public RowUpAction getRowUpAction() {
        return m_rowUpAction;
    }
    //==============================================================================
    public RowDownAction getRowDownAction() {
        return m_rowDownAction;
    }
    //==============================================================================
	public void setColumnWidth(int column, int width) {
		// Setting the minimum and preferred width to the same value makes the column start at that
		// width and never shrink below it.
		TableColumn colItem = getColumnModel().getColumn(column);
		colItem.setMinWidth(width);
		colItem.setPreferredWidth(width);
	}
	//==============================================================================
	private void compose() {
		// Single selection keeps getSelectedRow meaning the one row that the actions move.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setIntercellSpacing(new Dimension(0, 0));
        getTableHeader().setReorderingAllowed(false);

        // Nothing is selected yet, so neither move is possible.
        m_rowUpAction.setEnabled(false);
        m_rowDownAction.setEnabled(false);
	}
	//==============================================================================
	private void moveRowUp() {
		int row = getSelectedRow();
		if (row > 0) {
			m_model.rowUp(row);
			// Moving the selection to the row's new position fires valueChanged, which refreshes
			// both actions for the new index.
			getSelectionModel().setSelectionInterval(row - 1, row - 1);
		}
	}
	//==============================================================================
	private void moveRowDown() {
		int row = getSelectedRow();
		// Valid rows are 0 to getRowCount() - 2; the last row cannot move down.
		if ((0 <= row) && (row < getRowCount() - 1)) {
			m_model.rowDown(row);
			getSelectionModel().setSelectionInterval(row + 1, row + 1);
		}
	}
	//==============================================================================
	//------------------------------------------------------------------------------
	static public interface Model extends TableModel {
		void rowUp(int row);
		
		void rowDown(int row);
	}
	//------------------------------------------------------------------------------
}
