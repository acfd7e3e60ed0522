/*
 * Runs an edit session over localized property profiles. attach stores the listener and source
 * collection, builds a working map keyed by display name from new TaggedProperties built from the
 * source entries, and shows the dialog. The dialog's four actions add a locale through the
 * selection dialog, rebuild the map from the source, hand the map's values to the listener, or
 * discard them. The last two clear session state and close the dialog, so attach must run again
 * before reuse.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.LocaleDialogListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.LocaleSelectionDialog;

public class WebLocalesController
  implements SettingsDialogListener, LocaleDialogListener
{
  /**
   * The locale picker is parented to the profile dialog's own window.
   */
  public static WebLocalesController create(Component component)
  {
    ProfileSettingsDialog view = new ProfileSettingsDialog(component);
    return new WebLocalesController(view, new LocaleSelectionDialog(view.getDialog()));
  }

  public WebLocalesController(ProfileSettingsDialog view1, LocaleSelectionDialog localeSelectionDialog)
  {
    Parameters.assertNotNull(view1);
    view = view1;
    Parameters.assertNotNull(localeSelectionDialog);
    localeSelector = localeSelectionDialog;
  }

  public void attach(WebLocalesListener listener1, Collection<TaggedProperties> locales)
  {
    Parameters.assertNotNull(listener1);
    listener = listener1;
    Parameters.assertNotNull(locales);
    properties = locales;
    buildProperties();
    view.setProfiles(propertiesByName.values());
    view.show(this);
  }

  /**
   * Offers only locales whose display language is not already a key in the working map; the choice
   * arrives in onOk.
   */
  public void handleFirstAction(ProfileSettingsDialog profileSettingsDialog)
  {
    Locale locale[] = availableLocales();
    localeSelector.setLocales(locale);
    localeSelector.showDialog(this);
  }

  /**
   * Drops working changes by rebuilding the map from the collection given to attach.
   */
  public void handleSecondAction(ProfileSettingsDialog profileSettingsDialog)
  {
    buildProperties();
    view.setProfiles(propertiesByName.values());
  }

  /**
   * The values view is taken before the field is nulled and stays backed by the old map, so the
   * listener still receives the edited profiles.
   */
  public void handleThirdAction(ProfileSettingsDialog profileSettingsDialog)
  {
    Collection<TaggedProperties> updatedLanguages = propertiesByName.values();
    properties = null;
    propertiesByName = null;
    view.close();
    view.reset();
    listener.onLanguagesChanged(this, updatedLanguages);
  }

  /**
   * Same teardown as the commit action, but the listener only learns the edit was cancelled.
   */
  public void handleFourthAction(ProfileSettingsDialog profileSettingsDialog)
  {
    properties = null;
    propertiesByName = null;
    view.close();
    view.reset();
    listener.onLanguagesEditCancelled(this);
  }

  /**
   * The new profile is keyed by its display name, so a locale whose name is already present
   * replaces that profile.
   */
  public void onOk(LocaleSelectionDialog localeSelectionDialog)
  {
    Locale selectedLocale = localeSelector.getSelectedLocale();
    localeSelector.closeDialog();
    TaggedProperties profile = new TaggedProperties(selectedLocale.getLanguage(), selectedLocale.getDisplayName(), propertiesByName.get(""));
    propertiesByName.put(profile.getDisplayName(), profile);
    view.setProfiles(propertiesByName.values());
    view.selectProfile(profile);
  }

  public void onCancel(LocaleSelectionDialog localeSelectionDialog)
  {
    localeSelector.closeDialog();
  }

  /**
   * Keys are display names, so of two source profiles with the same name only the later one stays.
   */
  private void buildProperties()
  {
    int flag = ProfileSettingsDialog.limit;
    propertiesByName = new HashMap<>();
    Collection<TaggedProperties> iterable = properties;
    TaggedProperties profile;    
    for (Iterator<TaggedProperties> iterator = iterable.iterator(); iterator.hasNext(); )
    {
        profile = iterator.next();
        propertiesByName.put(profile.getDisplayName(), new TaggedProperties(profile));
        if (flag != 0) break;
    }

  }

  /**
   * The comparator treats locales with the same display language as equal, so several English
   * regional locales collapse to one entry, and the result is sorted by display language.
   */
  private Locale[] availableLocales()
  {
    int flag = ProfileSettingsDialog.limit;
    List<Locale> iterable = CollectionTools.list(Locale.getAvailableLocales());
    Set<Locale> set = new TreeSet<Locale>(new LocaleDisplayNameComparator());
    Locale locale;    
    for (Iterator<Locale> iterator = iterable.iterator(); iterator.hasNext(); )
    {
        locale = iterator.next();
        if (!propertiesByName.containsKey(locale.getDisplayLanguage()))
        {
          set.add(locale);
        }
        if (flag != 0) break;
    }

    return set.toArray(new Locale[set.size()]);
  }

  private final ProfileSettingsDialog view;
  private final LocaleSelectionDialog localeSelector;
  private WebLocalesListener listener;
  private Collection<TaggedProperties> properties;
  private Map<String, TaggedProperties> propertiesByName;
}
