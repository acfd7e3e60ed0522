/*
 * Combines a ComponentTree in a scroll pane on the left with a CardPanel on the right. Each item
 * is added to both: as a tree node, and as a card keyed by its getName(). Selecting a tree node
 * does not switch cards by itself. Callers register a listener through addTreeSelectionListener
 * and call showComponent, typically with getSelectedNodeName().
 */
package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionListener;

/**
 * GUI container which allows to view a set of JComponents in CardLayout using
 * tree view for visual navigation. ComponentTree.Item interface is implemented
 * for constructing simple trees.
 *
 * For more advanced features use CardPanel and ComponentTree directly.
 */
public class ComponentTreePanel extends JSplitPane {

    private final static Dimension MINIMUM_SIZE = new Dimension(0, 0);
    private final static int DIVIDER_LOCATION = 130;

    protected final ComponentTree tree;
    protected final CardPanel viewPanel;

    public ComponentTreePanel(ComponentTree.Item root) {
        super(JSplitPane.HORIZONTAL_SPLIT);

        this.tree = new ComponentTree(root);
        this.viewPanel = new CardPanel();

        // The root item's component is added first, so CardLayout shows it initially.
        viewPanel.add(root.asJComponent(), root.getName());

        init();
    }

    public ComponentTreePanel() {
        // The placeholder root has an empty name and text, null icons and a blank panel. Hiding it
        // and its handles below makes the first-level items appear as the top rows.
        this(new ComponentTree.Item() {
            public String getName() {
                return "";
            }

            public String getText() {
                return "";
            }

            public Icon getIcon() {
                return null;
            }

            public Icon getExpandedIcon() {
                return null;
            }

            public JComponent asJComponent() {
                return new JPanel();
            }
        });
        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);
    }

    public void setShowHandles(boolean visible) {
        tree.setShowsRootHandles(visible);
    }

    public ComponentTree.Item getRoot() {
        return tree.getRoot();
    }

    public void addNode(ComponentTree.Item parent,
                        ComponentTree.Item item) {
        Assert.notNull(item);

        // The tree is updated first, so its assertions can fail before a card is added. Those
        // assertions check that the parent exists and that the item is not already under that
        // parent. A null parent attaches the item to the tree root.
        tree.addNode(parent, item);

        viewPanel.add(item.asJComponent(), item.getName());
    }

    public void addNode(ComponentTree.Item item) {
        // Passing the root item makes the new node a first-level child.
        addNode(getRoot(), item);
    }

    public void removeNode(ComponentTree.Item item) {
        if (item == null) {
            return;
        }

        tree.removeNode(item);
        // Removal goes by component identity, so item.asJComponent() must return the same instance
        // it returned when the item was added.
        viewPanel.remove(item.asJComponent());
    }

    /**
     * Clears all nodes from the 2nd level.
     */
    public void clear() {
        tree.clearNodes();
        viewPanel.clear();
    }

    public String getSelectedNodeName() {
        ComponentTree.Item item = tree.getSelectedNode();

        // Returns null when no node is selected.
        return (item != null) ? item.getName() : null;
    }

    public ComponentTree.Item getSelectedNode() {
        return tree.getSelectedNode();
    }

    public void showComponent(String key) {
        viewPanel.show(key);
    }

    /*
     * Selects the node in the given row of the tree.
     */
    public void selectComponent(int row) {
        // With the root visible, row 0 is the root; after the no-argument constructor hides it,
        // row 0 is the first item.
        tree.setSelectionRow(row);
    }

    /*
     * Handy to get rid of highlighting.
     */
    public void resetSelection() {
        tree.setSelectionPath(null);
    }

    public void expandPathTo(ComponentTree.Item component) {
        tree.expandPathTo(component);
    }

    public void expandNode(ComponentTree.Item component) {
        tree.expandNode(component);
    }

    public void collapseNode(ComponentTree.Item component) {
        tree.collapseNode(component);
    }

    public void addTreeSelectionListener(TreeSelectionListener listener) {
        tree.addTreeSelectionListener(listener);
    }

    private void init() {
        // A zero minimum size on both sides lets the divider be dragged, or one-touch collapsed,
        // all the way to either edge.
        viewPanel.asJComponent().setMinimumSize(MINIMUM_SIZE);

        JScrollPane jspTree = new JScrollPane(tree);
        jspTree.setMinimumSize(MINIMUM_SIZE);

        setLeftComponent(jspTree);
        setRightComponent(viewPanel.asJComponent());

        setDividerSize(5);
        // Places the divider 130 pixels from the left edge.
        setDividerLocation(DIVIDER_LOCATION);
        setOneTouchExpandable(true);
        setContinuousLayout(true);
    }
}
