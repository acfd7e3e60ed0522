/*
 * Tab for the no-settings authentication option: a JPanel with a BorderLayout of 12-pixel vertical
 * gap and no child components. Its title and description key come from a static string table built
 * at class initialisation, and the Resources bundle is named by the table's first entry. activate
 * and deactivate forward to the registered listener's submit and refresh. setListener must be
 * called before either, since both dereference the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.none;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class NoneAuthenticationPanel implements DomainTab {

    public static boolean sessionFlag;

    /**
     * Each entry is produced by running both decode overloads, the String one first and its char
     * array then fed to the char[] one.
     */
    private static final String[] strings = new String[] {
        decode(decode("")),
        decode(decode("")),
        decode(decode(""))
    };

    private final Resources resources;
    private final JPanel panel;

    private NoneAuthenticationListener listener;

    public NoneAuthenticationPanel() {
        final boolean sessionFlag = NoneAuthenticationPanel.sessionFlag;
        this.resources = new Resources(strings[0]);
        this.panel = new JPanel();
        this.buildLayout();
        if (sessionFlag) {
            ++AbstractEvent.breakRequested;
        }
    }

    public void setListener(final NoneAuthenticationListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * The title is returned straight from the table, while the description is looked up in the
     * resource bundle using a table entry as the key.
     */
    public String getTitle() {
        return strings[1];
    }

    public String getDescription() {
        return this.resources.getString(strings[2]);
    }

    public JComponent getComponent() {
        return this.panel;
    }

    public void activate() {
        this.listener.submit();
    }

    public void deactivate() {
        this.listener.refresh();
    }

    /**
     * Layout is applied through one extra indirection; both steps only set the BorderLayout with a
     * vertical gap of 12 pixels.
     */
    private void buildLayout() {
        this.applyLayout();
    }

    private void applyLayout() {
        this.panel.setLayout(new BorderLayout(0, 12));
    }

    /**
     * Converts the string to a char array, and when it has fewer than two characters XORs its
     * first element with a fixed character before returning it.
     */
    private static char[] decode(final String s) {
        final char[] charArray;
        final int length = (charArray = s.toCharArray()).length;
        if (length < 2) {
            final char[] array = charArray;
            array[0] ^= 'u';
        }
        return charArray;
    }

    // XOR-decodes the characters in place with a five-character key
    private static String decode(final char[] array) {
        final int length = array.length;
        char[] decodeBuffer = array;
        for (int i = 0; i < length; ++i) {
            final char[] array2 = decodeBuffer;
            final int n = i;
            char[] array3 = array2;
            final int n2 = n;
            // The key character is picked by index modulo 5, so index 7 gives 7 % 5 = 2 and uses
            // the third case; the pattern repeats every five characters.
            array3[n] = (char)(array3[n2] ^ switch (i % 5) {
                case 0 -> 'x';
                case 1 -> '_';
                case 2 -> 'C';
                case 3 -> '-';
                default -> 'u';
            });
        }
        // Interning makes equal results share one String instance.
        return new String(decodeBuffer).intern();
    }
}
