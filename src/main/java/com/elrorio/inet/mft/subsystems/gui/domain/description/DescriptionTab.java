/*
 * Tab container for description content. It shows a fixed icon and hands the given tab items to
 * the TabbedPanel base. The icon and the name come from static fields built once in the class
 * initializer, and the visible text is looked up through the inherited resources bundle.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.description;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DescriptionTab extends TabbedPanel {

    private static final Icon tabIcon;
    private static final String[] strings;
    
    /**
     * The icon goes to the superclass first, then initialize runs, and only then are the items
     * added as tabs.
     */
    public DescriptionTab(TabItem... items) {
        super(tabIcon);
        initialize();
        addTabs(items);
    }

    /**
     * Returns the table entry as it is, without a bundle lookup.
     */
    public String getName() {
        return strings[0];
    }

    /**
     * Unlike getName, goes through the bundle so the label can be localised.
     */
    public String getText() {
        return resources.getString(strings[1]);
    }
    /**
     * Single-character literals get an extra XOR with 0x36; longer ones pass through unchanged.
     */
    private static char[] toXorChars(String s){
    	char[] chars=s.toCharArray();
    	if(chars.length<2){
    		chars[0]^=0x36;
    	}
    	return chars;
    }
    
    // XOR-decodes an obfuscated string literal.
	private static String decodeXor(char[] ch){
		int numRead;
		char[] buf=ch;
    	// Same five-position repeating XOR as the panel class, with its own key characters,
    	// applied in place to the array.
    	for(int x=0;(numRead=buf.length)>x;x++){
    		char b=buf[x];
    		switch(x%5){
    		case 0:b=(char)(b^'\u0012');break;
    		case 1:b=(char)(b^'9');break;
    		case 2:b=(char)(b^'3');break;
    		case 3:b=(char)(b^'#');break;
    		case 4:b=(char)(b^'6');break;
    		}
    		buf[x]=b;
    	}
    	return new String(buf).intern();
	}
    
    static{
    	strings=new String[]{
    			decodeXor(toXorChars("")),
    	    	decodeXor(toXorChars(""))
    	    };
    	// The icon path is resolved as a classpath resource relative to this class, and the icon's
    	// accessible description is empty.
    	tabIcon = new ImageIcon(DescriptionTab.class.getResource(decodeXor(toXorChars(""))), "");
    }
}
