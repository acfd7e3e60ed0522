/*
 * Declares a registry to which Listener objects are added and removed, for UI and locale changes.
 * It also defines two UnaryProcedure visitors that can be applied to each registered Listener:
 * UIUpdater calls uiUpdated, and LocaleUpdater passes the Locale fixed at its construction to
 * localeUpdated.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.functor.UnaryProcedure;

import java.util.Locale;

public interface UINotifier
{
	void add(Listener l);

	void remove(Listener l);

	static class UIUpdater extends UnaryProcedure<Listener>
	{
		@Override
		public void evaluate(Listener listener)
		{
			listener.uiUpdated();
		}
	}

	static class LocaleUpdater extends UnaryProcedure<Listener>
	{
		private final Locale locale;

		public LocaleUpdater(Locale locale)
		{
			this.locale = locale;
		}

		@Override
		public void evaluate(Listener listener)
		{
			listener.localeUpdated(locale);
		}
	}

	interface Listener
	{
		void uiUpdated();

		void localeUpdated(Locale locale);
	}
}
