/*
 * Declares a translator that is set up from a directory and looks up a text by key for a user or a
 * locale, with a default value and an optional two-dimensional parameter array.
 */
package com.dradanex.svcs.itfc.i18n;

import com.dradanex.svcs.itfc.data.IUserData;
import java.io.File;
import java.util.Locale;

/**
 * Translates texts of an application for a user or locale.
 */
public interface IInternationalization
{
  void setup(File dir);
  String internationalize(IUserData user, String key, String defaultValue);
  String internationalize(IUserData user, String key, String defaultValue, String[][] params);
  String internationalize(Locale locale, String key, String defaultValue);
  String internationalize(Locale locale, String key, String defaultValue, String[][] params);
}
