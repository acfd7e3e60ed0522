/*
 * Wraps a JPanel with a CardLayout and switches the visible card by string key, acting as an
 * ItemListener so a selection control can drive it. Components are registered either under an
 * explicit key or under their own toString(), and itemStateChanged looks the card up by the
 * selected item's toString(). For that lookup to succeed, the selectable items must produce the
 * same strings as the keys used when adding.
 */
package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel using CardLayout to manage JComponents, where a user chooses
 * between components using ItemListener. Components are attached using
 * JComponent.toString() method as a key.
 */
public class CardPanel implements ItemListener {

  private final JPanel panel = new JPanel(new CardLayout());

  public CardPanel() {
  }

  public CardPanel(JPanel... comps) {
    this();
    add(comps);
  }

  public void itemStateChanged(ItemEvent event) {
    // The selected item's toString() must equal a key given to add, or no card changes.
    show(event.getItem().toString());
  }

  public void add(JComponent comp, String key) {
    Assert.notNull(comp);
    panel.add(comp, key);
  }

  public void add(JComponent... comps) {
    // When ComponentTree.stopAfterFirst is set, only the first component is added.
    boolean keepOnlyOne = ComponentTree.stopAfterFirst;
    for (JComponent comp : comps) {
      add(comp, comp.toString());
      if (keepOnlyOne) {
        break;
      }
    }
  }

  public void remove(JComponent comp) {
    panel.remove(comp);
  }

  public void clear() {
    panel.removeAll();
  }

  /**
   * CardLayout.show does nothing when no card has this key.
   */
  public void show(String key) {
    ((CardLayout) panel.getLayout()).show(panel, key);
  }

  public JComponent asJComponent() {
    return panel;
  }
}
