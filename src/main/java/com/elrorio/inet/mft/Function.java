/*
 * Abstract named function over an Object[] argument, with string templates and help that defaults
 * to null.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Resources;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

public abstract class Function extends UnaryFunction<Object[], Object>
{

	/**
	 * A non-zero value makes IPRuleSubstitutor.findRule test only the first rule.
	 */
	public static int stopFlag;

	public abstract String getName();

	public abstract Map<String, String> getTemplates();

	public Resources getHelp()
	{
		return null;
	}

}
