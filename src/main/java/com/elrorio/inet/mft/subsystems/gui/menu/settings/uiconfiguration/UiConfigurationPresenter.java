/*
 * Backs a settings page for choosing the theme and locale. start reads the stored ThemeEntry,
 * using the default entry if the read fails, keeps the first loaded entry as the original, fills
 * the view and tells the SettingsMenu. onOk writes the view's current selections to the file and
 * reports the save. If that fails, it shows the error dialog with this presenter as its listener,
 * and closing the dialog leads back to onCancel. start must run before any other callback, because
 * it sets the menu listener that they all use.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.ThemeEntry;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPage;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.io.DataFile;

import java.awt.Component;
import java.util.Locale;

public class UiConfigurationPresenter implements SettingsPage, ErrorDialogListener {

	private final UiConfigurationView view;
	private final ErrorDialogHandler errorDialog;
	private final DataFile<ThemeEntry> settingsFile;
	private final ThemeEntry defaultSettings;
	private SettingsMenu listener;
	/**
	 * Entry from the most recent start, either read from the file or the default.
	 */
	private ThemeEntry loaded;
	/**
	 * First entry loaded; it is kept across later start calls.
	 */
	private ThemeEntry original;


	public UiConfigurationPresenter(UiConfigurationView view, ErrorDialogHandler errorDialog, DataFile<ThemeEntry> settingsFile, ThemeEntry defaultSettings) {
		int counter = UiConfigurationView.counter;
		Parameters.assertNotNull(view);
		this.view = view;
		Parameters.assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		Parameters.assertNotNull(settingsFile);
		this.settingsFile = settingsFile;
		Parameters.assertNotNull(defaultSettings);
		this.defaultSettings = defaultSettings;
		if (AbstractEvent.breakRequested != 0) {
			counter++;
			UiConfigurationView.counter = counter;
		}
	}

	public void start(SettingsMenu listener, GuiContext context) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		// Load must come before captureOriginal, because that step copies loaded.
		loadSettings();
		captureOriginal();
		// The view needs both loaded and original, so it is filled only after the two steps above.
		populateView(context.themes, context.locales);
		this.listener.panelStarted(this);
	}

	public void onApply() {
		listener.applyRequested(this);
	}

	public void onOk() {
		try {
			saveSettings();
			listener.settingsSaved(this);
		} catch (Exception e) {
			errorDialog.show(this, e);
		}
	}

	public void onReset() {
		listener.resetRequested(this);
	}

	public void onCancel() {
		listener.cancelled(this);
	}

	private void populateView(ThemeInfo[] themes, Locale[] locales) {
		view.setThemes(themes);
		// The name labels show original while the combos select loaded. On the first start both
		// come from the same entry.
		view.setThemeName(original.theme);
		view.selectTheme(loaded.theme);
		view.setLocales(locales);
		view.setLocaleName(original.locale);
		view.selectLocale(loaded.locale);
	}

	private void loadSettings() {
		try {
			loaded = settingsFile.read();
		} catch (Exception e) {
			// Any read failure falls back to the shared default object rather than a copy.
			loaded = defaultSettings;
		}
	}

	private void captureOriginal() {
		// Only the first start sets this, so a later start keeps showing the first values in the
		// name labels.
		if (original == null) {
			original = loaded;
		}
	}

	private void saveSettings() throws Exception {
		// The first argument is null. Theme and locale come from the combos and are null if
		// nothing is selected there.
		ThemeEntry entry = new ThemeEntry(null, view.getSelectedTheme(), view.getSelectedLocale());
		settingsFile.write(entry);
	}

	public static UiConfigurationPresenter create(Component parent, UiConfigurationView view, DataFile<ThemeEntry> file, ThemeEntry theme) {
		// Builds the ErrorDialogHandler over the given parent component.
		return new UiConfigurationPresenter(view, new ErrorDialogHandler(parent), file, theme);
	}

}
