/*
 * Supplies the account-authentication tab: a panel with a BorderLayout, a title, and a description
 * looked up through a Resources bundle. Tab activation is forwarded to a listener. Its texts come
 * from a static table built at class load by passing each entry through toXorChars and then
 * decrypt. activate calls the listener's save and deactivate calls its refresh, so setListener
 * must have been called first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.domain;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class AccountAuthenticationView implements DomainTab {

    private final Resources resources;
    private final JPanel panel;

    /**
     * Set by setListener and null until then; activate or deactivate before that call has no
     * listener to reach.
     */
    private AccountAuthenticationListener listener;

    public static boolean ready;
    /**
     * Index 1 is passed to the Resources constructor, index 0 is the resource key for the
     * description, and index 2 is returned directly as the title.
     */
    private static final String[] encryptedStrings = new String[]{
                    decrypt(toXorChars("")),
                    decrypt(toXorChars("")),
                    decrypt(toXorChars(""))
    };

    public AccountAuthenticationView() {
        boolean flag = ready;
        resources = new Resources(encryptedStrings[1]);
        panel = new JPanel();
        initComponents();
        if (flag) {
            int count = AbstractEvent.breakRequested;
            count++;
            AbstractEvent.breakRequested = count;
        }
    }

    /**
     * Rejects null through Parameters.assertNotNull; a second call replaces the earlier listener.
     */
    public void setListener(AccountAuthenticationListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return encryptedStrings[2];
    }

    public String getDescription() {
        return resources.getString(encryptedStrings[0]);
    }

    public JComponent getComponent() {
        return panel;
    }

    /**
     * Activating the tab saves through the listener; for AccountAuthenticationPresenter this
     * reports a fresh descriptor to its handler.
     */
    public void activate() {
        listener.save();
    }

    public void deactivate() {
        listener.refresh();
    }

    private void initComponents() {
        layoutPanel();
    }

    /**
     * Sets no horizontal gap and a 12-pixel vertical gap between BorderLayout regions; no child
     * components are added here.
     */
    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 12));
    }

    /**
     * Input shorter than two characters has its first char flipped with a fixed value; longer
     * input passes through unchanged to decrypt.
     */
    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }

        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value XOR key.
    private static String decrypt(char[] chars) {

        // The key is picked by index mod 5, so indexes 0 and 5 share a key, as do 1 and 6, and so
        // on; the decoded text is interned before it is returned.
        for (int i = 0, j = chars.length; i < j; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;

                case 1:
                    key = 96;
                    break;

                case 2:
                    key = 127;
                    break;

                case 3:
                    key = 92;
                    break;

                default:
                    key = 67;
                    break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
