/*
 * Leaf node with no fields besides a decoded text constant; GroupVisitor visits it, and toString
 * returns that constant unchanged.
 */
package com.elrorio.command;

public class EmptyNode extends VisitableNode<GroupVisitor> {
	
	private static final String text = decode(toChars(""));
	
	@Override
	public void accept(GroupVisitor visitor) throws Exception {
		visitor.visit(this);
	}
	
	@Override
	public String toString() {
		// The same interned String is returned on every call, since text is fixed when the class
		// initializes.
		return text;
	}

	// One-character constants get an extra XOR step before decoding
	private static char[] toChars(String data) {
        // A fresh array comes back from toCharArray, so the in-place XOR steps leave the source
        // literal intact.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        // cs refers to the same array as chars, so decoding overwrites it position by position.
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 70;
                    break;
            }
            cs[i] ^= key;
        }
        // Interning gives equal decoded constants one shared instance.
        return new String(cs).intern();
    }
}
