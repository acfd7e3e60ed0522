/*
 * Presents the rule list of a DlpRulesPanel as a four-column Swing table model. Every call reads
 * the panel's rules and resources fields directly, so the model reflects whatever list the panel
 * holds at that moment. Column headers and scope labels are localized by appending the column
 * index or the scope's enum name to fixed key prefixes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;

import javax.swing.table.AbstractTableModel;

class RuleTableModel extends AbstractTableModel {

    final /* synthetic */ DlpRulesPanel rulesPanel;

    private static final String[] strings = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
        };

    private RuleTableModel(DlpRulesPanel view) {
        super();
        this.rulesPanel = view;
    }

    @Override
    public int getRowCount() {
        // Nothing is cached, so the row count follows the panel's current list on every call.
        return rulesPanel.rules.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        // The key is a prefix followed by the index, so column 2 uses the prefix plus the text
        // "2".
        return rulesPanel.resources.getString(strings[2] + column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        DlpRule rule = rulesPanel.rules.get(row);
        // Column order is name, description, scope and expression, and it must agree with
        // getColumnCount.
        switch (column) {
            case 0: return rule.getName();
            case 1: return rule.getDescription();
            // The scope label key is a prefix plus the enum constant's name, such as FILE_NAME, so
            // any new scope constant needs a matching resource entry.
            case 2: return rulesPanel.resources.getString(strings[1] + rule.getScope().name());
            case 3: return rule.getExpression();
            // Any column outside 0 to 3 throws, with the column number in the message.
            default: throw new IndexOutOfBoundsException(strings[0] + column);
        }
    }

    /**
     * For a one-character source the lone char gets an extra mask before decode runs; longer
     * sources pass through unchanged.
     */
    private static char[] prepare(String source) {
          char[] chars = source.toCharArray();
          if (chars.length < 2) { chars[0] ^= 5; }
          return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] xored) {
        // Works on the given array in place, masking each char with one of five values picked by
        // its position modulo 5; interning lets equal results share one String instance.
        char[] cs = xored;
        for (int i = 0, len = xored.length; i < len; i++) {
           int offset;
           switch (i % 5) {
           case 0:  offset = 76;
                    break;
           case 1:  offset = 13;
                    break;
           case 2:  offset = 104;
                    break;
           case 3:  offset = 103;
                    break;
           default: offset = 5;
           }
           cs[i] ^= offset;
        }
        return new String(cs).intern();
     }

    // Synthetic constructor
    RuleTableModel(DlpRulesPanel view, RuleViewAdapter adapter) {
        this(view);
    }
}
