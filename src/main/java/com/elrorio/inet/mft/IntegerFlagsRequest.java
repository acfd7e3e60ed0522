/*
 * Request whose handler fills in an optional count and four boolean flags through plain setters.
 * accept passes it to an IntegerFlagsRequestHandler, and onNotHandled throws when no handler takes
 * it. toString labels each field with a string prepared when the class loads.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IntegerFlagsRequest implements Request<IntegerFlagsRequestHandler> {

	/**
	 * A boxed Integer, so it stays null until a handler sets it and toString then prints null.
	 */
	private Integer count;
	/**
	 * Each flag defaults to false until a handler sets it.
	 */
	private boolean first;
	private boolean second;
	private boolean third;
	private boolean fourth;

	public boolean accept(IntegerFlagsRequestHandler handler, EventContext context) 	throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isSecond() {
		return second;
	}

	public void setSecond(boolean second) {
		this.second = second;
	}

	public boolean isThird() {
		return third;
	}

	public void setThird(boolean third) {
		this.third = third;
	}

	public boolean isFourth() {
		return fourth;
	}

	public void setFourth(boolean fourth) {
		this.fourth = fourth;
	}
	
	/**
	 * Five labels, computed once when the class loads, each by running toCharArray and then
	 * decodeString.
	 */
	private static final String[] messages =
	{
	 decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                ))
	};
	/**
	 * Labels are taken in the order 3, 0, 2, 1, 4 to pair with count, first, second, third and
	 * fourth in turn, so reordering the array changes the labels shown.
	 */
	public String toString() {
		return this.messages[3] + this.count + 
               this.messages[0] + this.first + 
               this.messages[2] + this.second + 
               this.messages[1] + this.third + 
               this.messages[4] + this.fourth + '}';
	}

	/**
	 * For a single-char input, XORs that char with a fixed constant before decodeString runs.
	 */
	private static char[] toCharArray(String localstring){
				char[] arrayOfChar = localstring.toCharArray();
				if (arrayOfChar.length<2)
					arrayOfChar[0]=(char) (arrayOfChar[0] ^ 32);
				return arrayOfChar;
				
	}
	/**
	 * XORs each char in place with the key char at index j modulo the key length, then interns the
	 * result.
	 */
	private static String decodeString(char[] array) {
int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("/X85 ".toCharArray()[(j%"/X85 ".length())]));}
return new String(array).intern();
	}


}
