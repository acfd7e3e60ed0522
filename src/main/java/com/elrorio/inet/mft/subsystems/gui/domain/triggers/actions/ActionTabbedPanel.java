/*
 * Builds a two-tab Swing panel, with a basic tab first and an advanced tab second, that hosts the
 * sections of an action editor and forwards its save, cancel and apply requests to one listener.
 * The constructor builds both tabs, wraps each one in a scroll pane and puts the tabbed pane into
 * a root panel, then sets the tab titles from a resource bundle. Callers add sections with
 * addBasic or addAdvanced, then call hideEmptyTabs. A listener must be set before save, cancel or
 * apply is called.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class ActionTabbedPanel implements ActionPanelView
{
  /**
   * Built from the action class's simple name and returned by both getTitle and getDisplayName.
   */
  private final String     title;
  private final Resources  resources;
  private final JPanel     rootPanel;
  private final JTabbedPane tabbedPane;
  private final JPanel     basicPanel;
  private final JPanel     advancedPanel;
  /**
   * Counts the sections added to the advanced tab; only hideEmptyTabs reads it.
   */
  private       int        advancedCount;
  private       ActionView listener;
  /**
   * Built once when the class loads by passing each literal through prepare and then decode; the
   * entries serve as regex patterns, MigLayout constraints, the BorderLayout constraint, the
   * resource bundle name and the tab title keys.
   */
  private static final String[] strings = {
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))
  };

  public ActionTabbedPanel(Class clazz)
  {
    // The two replaceAll calls run in turn, so the second pattern is matched against the output of
    // the first.
    title = clazz.getSimpleName().replaceAll(strings[8], strings[7]).replaceAll(strings[10], strings[6]);
    resources = new Resources(strings[9]);
    rootPanel = new JPanel();
    tabbedPane = new JTabbedPane();
    basicPanel = new JPanel();
    advancedPanel = new JPanel();
    initLayout();
  }

  public void setListener(ActionView listener)
  {
    Parameters.assertNotNull(listener);
    this.listener = listener;
  }

  public String getTitle()
  {
    return title;
  }

  public String getDisplayName()
  {
    return title;
  }

  public JComponent getComponent()
  {
    return rootPanel;
  }

  /**
   * Each of these three calls hands this panel back, so the listener knows which view the request
   * came from.
   */
  public void save()
  {
    listener.validate(this);
  }

  public void cancel()
  {
    listener.reset(this);
  }

  public void apply()
  {
    listener.refresh(this);
  }

  public void addBasic(PanelSection section)
  {
    basicPanel.add(section.getComponent());
  }

  public void addAdvanced(PanelSection section)
  {
    advancedPanel.add(section.getComponent());
    advancedCount++;
  }

  /**
   * Drops the advanced tab at index 1 when no advanced section was added; call it once, after
   * every section is in place, because another call would try to remove index 1 again.
   */
  public void hideEmptyTabs()
  {
    if (advancedCount == 0) {
      tabbedPane.removeTabAt(1);
    }
  }

  public void selectFirstTab()
  {
    tabbedPane.setSelectedIndex(0);
  }

  /**
   * Titles come last because setTitleAt(0) and setTitleAt(1) need both tabs, which initPanels
   * creates.
   */
  private void initLayout()
  {
    initPanels();
    initRoot();
    initTitles();
  }

  private void initPanels()
  {
    buildTabs();
  }

  private void initRoot()
  {
    rootPanel.setLayout(new BorderLayout(0, 0));
    rootPanel.add(tabbedPane, strings[5]);
  }

  private void initTitles()
  {
    tabbedPane.setTitleAt(0, resources.getString(strings[1]));
    tabbedPane.setTitleAt(1, resources.getString(strings[0]));
  }

  /**
   * Both section panels get identical MigLayout constraints and sit in a scroll pane inside a
   * bordered holder; the tabs are added with empty titles that initTitles fills in, the basic one
   * at index 0 and the advanced one at index 1.
   */
  private void buildTabs()
  {
    basicPanel.setLayout(new MigLayout(strings[4], strings[2], strings[3]));
    basicPanel.setBorder(UITools.createRecommendedBorder());
    JPanel basicTab = new JPanel(new BorderLayout(0, 0));
    basicTab.add(new JScrollPane(basicPanel), strings[5]);
    basicTab.setBorder(UITools.createRecommendedBorder());
    tabbedPane.addTab("", basicTab);

    advancedPanel.setLayout(new MigLayout(strings[4], strings[2], strings[3]));
    advancedPanel.setBorder(UITools.createRecommendedBorder());
    JPanel advancedTab = new JPanel(new BorderLayout(0, 0));
    advancedTab.add(new JScrollPane(advancedPanel), strings[5]);
    advancedTab.setBorder(UITools.createRecommendedBorder());
    tabbedPane.addTab("", advancedTab);
  }

  /**
   * For an array shorter than two characters, XORs the first character with 28 before decode runs.
   */
  private static char[] prepare(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 28);
    }
    return chars;
  }

  /**
   * XORs each character in place with one of five keys picked by index mod 5, so the keys repeat
   * every five characters; for example index 7 gives 7 % 5 = 2 and key 77; the result is interned.
   */
  private static String decode(char[] chars)
  {
    for (int j, i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          j = 93;
          break;
        case 1:
          j = 51;
          break;
        case 2:
          j = 77;
          break;
        case 3:
          j = 113;
          break;
        default:
          j = 28;
      }
      char ch = chars[i];
      ch = (char) (ch ^ j);
      chars[i] = ch;
    }
    return new String(chars).intern();
  }
}
