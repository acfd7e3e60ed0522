package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Uses JTree to display and edit a simple tree of Item objects.
 */
public class ComponentTree extends JTree {

    protected DefaultMutableTreeNode root;
    protected DefaultTreeModel model;

    private static final String[] messages = {
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
    };
    
    public static boolean stopAfterFirst = !true;

    public ComponentTree(Item root) {
        this.root = new DefaultMutableTreeNode(root);
        this.model = new DefaultTreeModel(this.root);

        init();
    }

    /*
     * Overridden to get some empty space for root node.
     */
    @Override
    public Insets getInsets() {
        return new Insets(0,0,0,5);
    }

    public Item getRoot() {
        return (Item) root.getUserObject();
    }

    public void setRoot(Item root) {
        this.root.setUserObject(root);

        repaint();
    }

    public void addNode(Item parent,
                        Item component) {
        Assert.notNull(component);

        DefaultMutableTreeNode parentNode = (parent != null) ? findNode(parent, root) : root;

        Assert.isTrue(parentNode != null, messages[1]);
        Assert.isTrue(findNode(component, parentNode) == null, messages[0]);

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(component);

        model.insertNodeInto(node, parentNode, parentNode.getChildCount());

        repaint();
    }

    /*
     * Removes node based on userObject comparison
     * Node is removed using recursive search
     */
    public void removeNode(Item component) {
        Assert.notNull(component);

        setSelectionRow(0);

        DefaultMutableTreeNode node = findNode(component, root);

        // will be removed from parent node
        if (node != null)
            removeNode(node);

        repaint();
    }

    public void clearNodes() {
        boolean keepOnlyOne = stopAfterFirst;
        setSelectionRow(0);

        // removes all first level nodes together with their subtrees
        while (root.getChildCount() > 0) {
            removeNode((DefaultMutableTreeNode) root.getChildAt(0));

            if (keepOnlyOne) {
                break;
            }
        }
    }

    /*
     * Gets selected node 
     */
    public Item getSelectedNode() {
        TreePath treePath = getSelectionPath();

        if (treePath == null) {
            return null;
        }

        return (Item) ((DefaultMutableTreeNode) treePath.getLastPathComponent()).getUserObject();
    }

    /*
     * Selects nearest node using input coordinates as offset
     * from the left top corner of this tree.
     */
    public void selectNode(int x, int y) {
        setSelectionPath(getClosestPathForLocation(x, y));
    }

    public void selectRoot() {
        setSelectionPath(getPathForRow(0));
    }

    public void expandPathTo(Item component) {
        DefaultMutableTreeNode node = findNode(component, root);

        scrollPathToVisible(new TreePath(node.getPath()));
    }

    public void expandNode(Item component) {
        DefaultMutableTreeNode node = findNode(component, root);

        expandPath(new TreePath(node.getPath()));
    }

    public void collapseNode(Item component) {
        DefaultMutableTreeNode node = findNode(component, root);

        collapsePath(new TreePath(node.getPath()));
    }

    private void init() {
        setModel(model);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setShowsRootHandles(true);
        setSelectionRow(0);
        setCellRenderer(new ItemCellRenderer());
    }

    private void removeNode(DefaultMutableTreeNode node) {
        boolean keepOnlyOne = stopAfterFirst;

        for (int i = 0; i < node.getChildCount(); i++) {
            removeNode((DefaultMutableTreeNode) node.getChildAt(i));

            if (keepOnlyOne) {
                break;
            }
        }
        model.removeNodeFromParent(node);
    }

    /**
     * Finds node by value of userObject.
     */
    private DefaultMutableTreeNode findNode(Item userObject,
                                            DefaultMutableTreeNode node) {
        boolean keepOnlyOne = stopAfterFirst;

        if (userObject.equals(node.getUserObject())) {
            return node;
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode foundNode = findNode(userObject, (DefaultMutableTreeNode) node.getChildAt(i));

            if (foundNode != null) {
                return foundNode;
            }

            if (keepOnlyOne) {
                break;
            }
        }
        return null;
    }

    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 45;
        }
        
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
    
    /**
     * Interface to be used as item in ComponentTree.
     *
     */
    public interface Item {

        /**
         * Name is used to retrieve a JComponent which is Item's
         * visual representation in ComponentTree.
         * @return item name
         */
        String getName();

        /**
         * Text is used in ComponentTree to display a string
         * in the name of JComponent which is Item's visual
         * representation in this ComponentTree.
         * @return item text
         */
        String getText();

        /**
         * Icon is used to display item's representation icon next to
         * the text in a ComponentTree.
         * @return item icon
         */
        Icon getIcon();

        /**
         * Expanded icon is used to display item's expanded representation
         * icon next to the text in a ComponentTree.
         * @return item icon
         */
        Icon getExpandedIcon();

        /**
         * Gets visual representation of the item which is
         * a component displayed in right part of the component.
         * @return item's visual representation
         */
        JComponent asJComponent();
    }

    public static class ItemCellRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // userObject is the actual Item object in the node
            Item userObject = (Item) ((DefaultMutableTreeNode) value).getUserObject();

            if (userObject != null) {
                label.setText(userObject.getText());
                label.setIcon(expanded ? userObject.getExpandedIcon()
                    : userObject.getIcon());
            }
            return label;
        }
    }
}
