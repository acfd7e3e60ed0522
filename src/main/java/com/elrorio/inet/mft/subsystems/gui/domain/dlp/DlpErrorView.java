/*
 * Reports invalid input in a modal error dialog whose message and title come from a resource
 * bundle. JOptionPane.showMessageDialog blocks until the user dismisses it. Only then does the
 * presenter's onError run, so the presenter continues after the user has seen the error.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DlpErrorView {

    private final Component owner;
    private final Resources resources;

    /**
     * The owner only positions the dialog; JOptionPane falls back to a default frame when it is
     * null.
     */
    public DlpErrorView(Component owner) {
        this.owner = owner;
        this.resources = new Resources(strings[0]);
    }

    public void showError(TriggerInputPresenter presenter) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[1]),
                resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE);
        // Runs only after the dialog returns, so the presenter is called back exactly once per
        // error shown.
        presenter.onError(this);
    }

    /**
     * Three entries: the bundle name, the message key and the title key, in that order.
     */
    private static final String[] strings;
    
    /**
     * A one-character literal has its char XORed with 0x2c; longer literals go to decrypt
     * unchanged.
     */
    private static char[] toXorChars(String s){
    	char[] chars=s.toCharArray();
    	if(chars.length<2){
    		chars[0]^=0x2c;
    	}
    	return chars;
    }
    // XOR-decodes an obfuscated string literal.
    private static String decrypt(char[] ch){
    	int numRead;
		char[] buf=ch;
    	// Each position is XORed with the key char at index x % 5, so position 5 reuses the key of
    	// position 0.
    	for(int x=0;(numRead=buf.length)>x;x++){
    		char b=buf[x];
    		switch(x%5){
    		case 0:b=(char)(b^' ');break;
    		case 1:b=(char)(b^'B');break;
    		case 2:b=(char)(b^'.');break;
    		case 3:b=(char)(b^'x');break;
    		case 4:b=(char)(b^',');break;
    		}
    		buf[x]=b;
    	}
    	return new String(buf).intern();
    }
    static{
    	strings=new String[]{
    			decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars(""))
    	};
    }
}
