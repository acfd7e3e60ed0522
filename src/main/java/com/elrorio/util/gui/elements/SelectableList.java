/*
 * Keeps an ordered list of Element records, each pairing a value with enabled and selected flags,
 * and shows them in a JList as check boxes through StringElementRenderer. The inner Model reads
 * the elements field directly. Every mutator therefore replaces or edits that list and then calls
 * fireModelChanged so the JList redraws. The bulk setters match values with ArrayTools.contains
 * and then re-sort with SelectionComparator, which puts enabled and then selected entries first.
 * values holds the array last given to setElements, and its component type sets the type of the
 * arrays the getters return.
 */
package com.elrorio.util.gui.elements;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.collections.Algorithms;

import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 Represents a list, with each item enabled/disabled and selectable by a check box.
*/
public class SelectableList<T> {

    /**
     * Instance of a non-static inner class, since it reads this object's elements list.
     */
    final private com.elrorio.util.gui.elements.SelectableList<T>.Model model;
	private List<Element<T>> elements;
    /**
     * Array last passed to setElements; getElements returns it in its original order, not in the
     * sorted display order.
     */
    private T[] values;

    final private JList list;
    
    //------------------------------------------------------------------------------
    // Constructors;
	//------------------------------------------------------------------------------
	public SelectableList() {
        model = new Model();
        list = new JList(model);
        elements = new LinkedList<Element<T>>();
		init();
	}
	//==============================================================================
	public SelectableList(T[] values, boolean selected) {
        // Delegates to the varargs constructor with the arguments swapped.
        this(selected, values);
	}
	//==============================================================================
	public SelectableList(boolean selected, T ...values) {
        // this() builds the model, the JList and the renderer before setElements fills the list.
        this();
        setElements(values, selected);
	}
    //==============================================================================
    public JList asJList() {
        return list;
    }
    //==============================================================================
    // Public methods;
    //------------------------------------------------------------------------------
    public void setElements(T[] elements, boolean allSelected) {
        setElements(allSelected, elements);
    }
    //==============================================================================
    public void setElements(boolean allSelected, T ...elements) {
        // When ButtomEtchedBorder.B_CON is non-zero, each loop of this kind in this class stops
        // after its first element.
        int con = ButtomEtchedBorder.B_CON;
        Parameters.assertNotNull(elements);
        this.values = elements;

        // A new list replaces the old one; every element starts enabled and takes the allSelected
        // flag.
        this.elements = new LinkedList<Element<T>>();
        for (T element : elements) {
            this.elements.add(new Element<T>(element, true, allSelected));
            if (con != 0) {
                break;
            }
        }

        fireModelChanged();
    }

    //------------------------------------------------------------------------------
    public T[] getElements() {
        return values;
    }
    //------------------------------------------------------------------------------
    public void setEnabledElements(T ...values) {
        int con = ButtomEtchedBorder.B_CON;
        // Each element is enabled only if its value is among the arguments; with no arguments
        // every element is disabled.
        for (Element<T> item : elements) {
            item.enabled = ArrayTools.contains(values, item.value);
            if (con != 0) {
                break;
            }
        }

        // Collections.sort is stable, so each group keeps its previous order. For example
        // a(enabled, unselected), b(disabled, selected), c(enabled, selected) becomes c, a, b.
        Collections.sort(elements, new SelectionComparator<T>());
        fireModelChanged();
    }

    //------------------------------------------------------------------------------
    public T[] getSelectedElements() {
        int con = ButtomEtchedBorder.B_CON;
        List<T> elements = new LinkedList<T>();
        for (com.elrorio.util.gui.elements.SelectableList.Element<T> element : this.elements) {
            if (element.selected) {
                elements.add(element.value);
            }
            if (con != 0) {
                break;
            }
        }
        // The array type comes from the component type of values, so this relies on setElements
        // having been called.
        return (T[]) Algorithms.toArray(elements, values.getClass().getComponentType());
    }

    public void setSelectedElements(T ...values) {
        int con = ButtomEtchedBorder.B_CON;
        for (Element<T> item : elements) {
            item.selected = ArrayTools.contains(values, item.value);
            if (con != 0) {
                break;
            }
        }

        Collections.sort(elements, new SelectionComparator<T>());
        fireModelChanged();
    }

    public T[] getUnselectedElements() {
        int con = ButtomEtchedBorder.B_CON;
        List<T> elements = new LinkedList<T>();
        for (com.elrorio.util.gui.elements.SelectableList.Element<T> element : this.elements) {
            if (!element.selected) {
                elements.add(element.value);
            }
            if (con != 0) {
                break;
            }
        }
        return (T[]) Algorithms.toArray(elements, values.getClass().getComponentType());
    }

    //------------------------------------------------------------------------------
    public void setUnselectedElements(T ...values) {
        int con = ButtomEtchedBorder.B_CON;
        for (Element<T> item : elements) {
            // Complement of setSelectedElements: the listed values are unselected and every other
            // element is selected.
            item.selected = !ArrayTools.contains(values, item.value);
            if (con != 0) {
                break;
            }
        }

        Collections.sort(elements, new SelectionComparator<T>());
        fireModelChanged();
    }

    //------------------------------------------------------------------------------
	public void setSelected(int index, boolean selected) {
		// -1 is the JList value for no selection, so it is ignored; unlike toggleSelection, this
		// does not check the enabled flag.
		if (index != -1) {
			elements.get(index).selected = selected;
            fireModelChanged();
		}
	}

	public void selectAll() {
		int con = ButtomEtchedBorder.B_CON;
		Iterator<Element<T>> iterator = elements.iterator();
		while (iterator.hasNext()) {
			iterator.next().selected = true;
			if (con != 0) {
				break;
			}
		}
		
        fireModelChanged();
    }

    public void deselectAll() {
		int con = ButtomEtchedBorder.B_CON;
		Iterator<Element<T>> iterator = elements.iterator();
		while (iterator.hasNext()) {
			iterator.next().selected = false;
			if (con != 0) {
				break;
			}
		}
		
        fireModelChanged();
    }
    //------------------------------------------------------------------------------
    public void toggleSelection(int index) {
        if (index != -1) {

            Element<T> el = elements.get(index);
            // Disabled elements keep their state, and no change is fired.
            if (el.enabled) {
                el.toggleSelection();
                fireModelChanged();
            }
        }
    }

    public int moveElementUp(int index) {
        // Valid indices are 1 to size - 1. With three elements, index 2 moves to 1 and 1 is
        // returned, while index 0 or 3 is returned unchanged. The move does not re-sort the list.
        if (index > 0 && index <= elements.size() - 1) {
            elements.add(index - 1, elements.remove(index));
            fireModelChanged();
            // Scrolls the JList so the moved element stays in view.
            list.ensureIndexIsVisible(index - 1);
            return index - 1;
        }
        return index;
    }

    public int moveElementDown(int index) {
        // Valid indices are 0 to size - 2; the last element cannot move further down.
        if (index >= 0 && index < elements.size() - 1) {
            elements.add(index + 1, elements.remove(index));
            fireModelChanged();
            list.ensureIndexIsVisible(index + 1);
			return index + 1;
        }
		return index;
    }

    public int getCurrentElementIndex() {
        // Index of the highlighted JList row, which is separate from the check box selected flag;
        // -1 when no row is highlighted.
        return list.getSelectedIndex();
    }

	public boolean isEnabled(int index) {
		return elements.get(index).enabled;
	}

	public boolean isSelected(int index) {
		return elements.get(index).selected;
	}
	//==============================================================================
	// Private methods;
	//------------------------------------------------------------------------------
	private void init() {
		initComponents();
	}
	//------------------------------------------------------------------------------
	private void initComponents() {
		list.setCellRenderer(new StringElementRenderer());
	}
    //------------------------------------------------------------------------------
    private void fireModelChanged() {
        model.fireContentsChanged();
    }
	//==============================================================================
	// Inner classes;
	//------------------------------------------------------------------------------
    static public class SelectionComparator<T> implements Comparator<Element<T>> {
		/**
		 * Puts enabled before disabled and, within that, selected before unselected; otherwise it
		 * returns 0, so sorting leaves equal elements in place.
		 */
		public int compare(Element<T> e0, Element<T> e1) {
			if (e0.enabled && !e1.enabled) {
				return -1;
			} else if (!e0.enabled && e1.enabled) {
				return 1;
			}
			
			if (e0.selected && !e1.selected) {
				return -1;
			} else if (!e0.selected && e1.selected) {
				return 1;
			} 
			
			return 0;
		}  
	}
    //------------------------------------------------------------------------------
    static public class StringElementRenderer extends JCheckBox implements ListCellRenderer {

		/**
		 * One check box instance is reconfigured and returned for every cell, so each call must
		 * set every property it shows.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {

		    if (selected) {
			    setBackground(list.getSelectionBackground());
			    setForeground(list.getSelectionForeground());
			    
			    // With B_CON non-zero, the highlight colours just set are overwritten by the plain
			    // list colours.
			    if (ButtomEtchedBorder.B_CON != 0) {
			    	setBackground(list.getBackground());
				    setForeground(list.getForeground());
			    }
		    } else {
			    setBackground(list.getBackground());
			    setForeground(list.getForeground());
		    }

		    Element elem = (Element) value;
    		setEnabled(elem.enabled);
    		setSelected(elem.selected);
	    	// The label is the value's own toString, not Element.toString.
	    	setText(elem.value.toString());
		    return this;
	    }
	}
    //------------------------------------------------------------------------------
    public class Model extends AbstractListModel {

		public int getSize() {
			return elements.size();
		}

		public Object getElementAt(int i) {
			return elements.get(i);
		}

        public void fireContentsChanged() {
            // Reports the whole list as changed, from 0 to its size.
            super.fireContentsChanged(this, 0, elements.size());
        }
    }
    
    //------------------------------------------------------------------------------
    static public class Element<T> {
		/**
		 * Element state lives in public fields that the renderer, the comparator and the listeners
		 * read and write directly.
		 */
		final public T value;
	    public boolean enabled;
		public boolean selected;

    	private static final String[] labels = {
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars(""))};
    	
		public Element(T value, boolean enabled, boolean selected) {
			Parameters.assertNotNull(value);
			this.value = value;
	        this.enabled = enabled;
			this.selected = selected;
		}

        public void toggleSelection() {
            this.selected = !this.selected;
        }

        /**
         * Text form built from the labels table, the three fields and a closing brace.
         */
        public String toString() {
            return labels[0] + value + labels[2] + enabled + labels[1] + selected + '}';
        }

    	private static char[] toXorChars(String s) {
    		char[] cc = s.toCharArray();
    		if (cc.length < 2) {
    			cc[0] ^= '\004';
    		}
    	
    		return cc; 
    	}
    	//==============================================================================
    	private static String xorDecode(char[] s) {
    		char[] cc = s;
    		    
    		// Each char is XORed with a key chosen by its index modulo 5 from a fixed five-value
    		// cycle; the result is interned.
    		for (int i = 0, n = cc.length; i < n; ++i) {
    		      
    		      int k = i % 5;
    		    
    		      switch (k) {
    		          case 0: cc[i] ^= '6'; break;
    		          case 1: cc[i] ^= 0x0000007f; break;
    		          case 2: cc[i] ^= 'a'; break;
    		          case 3: cc[i] ^= '\b'; break;
    		          default: cc[i] ^= '\004'; break;
    		      }
    		}
    		return new String(cc).intern();
    	}
    	//==============================================================================
    }
}
