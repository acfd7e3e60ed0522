/*
 * Validates storage messages that carry paths: each typed overload passes the relevant fields to
 * Validator.Util.assertIsValid, which records failures on the ResponseResult under a message key.
 * The WebMsg overload checks nothing, and overloads are chosen at compile time, so a call made
 * through a WebMsg reference reaches the empty one.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MoveMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;

public class StorageValidator implements Validator {

	/**
	 * Index 0 is the key for the working-directory path; index 1 is shared by rename and move.
	 */
	private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

	public void validate(WebMsg msg, ResponseResult result) {
	}

	public void validate(CwdMsg evt, ResponseResult result) {
		Validator.Util.assertIsValid(evt.getPath(), result, strings[0]);
	}

	public void validate(RenameMsg evt, ResponseResult result) {
		Validator.Util.assertIsValid(evt.getSource(), result, strings[1]);
		// Source and target are checked separately under the same key.
		Validator.Util.assertIsValid(evt.getTarget(), result, strings[1]);
	}

	public void validate(MoveMsg evt, ResponseResult result) {
		// Both the source list and the destination are checked.
		Validator.Util.assertIsValid(evt.getSources(), result, strings[1]);
		Validator.Util.assertIsValid(evt.getDestination(), result, strings[1]);
	}

	// First step of unmasking a string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7d;
		}
		return chars;
	}

	// Unmasks a string constant with a rotating XOR key.
	private static String decode(char[] chars) {
		// Same scheme as the other handlers, with this class's own five XOR keys.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
