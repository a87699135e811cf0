/*
 * Stand-in for the outside per-application service product: its
 * internationalization (IInternationalization). Written from the callers in
 * this project (ApplicationServices.setupI18nService, PersonaStaticString,
 * StringBase, PersonaSimpleString, I18nValue); the
 * files are found and read the way WebfrontFiles does it.
 */
package stubs;

import com.dradanex.svcs.itfc.data.IUserData;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.uc.common.UnicodeProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Texts of the <code>.properties</code> files of
 * <code>&lt;appDir&gt;/internationalization</code>. For a locale: every file
 * whose name has no <code>_</code>, then those containing
 * <code>_&lt;lang&gt;.</code>, then those containing
 * <code>_&lt;lang&gt;_&lt;COUNTRY&gt;.</code>; later files win. Loaded once per
 * locale. Without a locale, the <code>initial.language</code> of
 * <code>i18n.properties</code> is used, else English.
 */
public class I18n
  implements IInternationalization
{
  /** the directory of the files, null before setup */
  private volatile File m_cDir;

  /** the locale used when the user has none */
  private volatile Locale m_cInitial = Locale.ENGLISH;

  /** the loaded texts per locale */
  private final Map<Locale, Properties> m_cBundles = new ConcurrentHashMap<Locale, Properties>();

  @Override
  public void setup(File cDir)
  {
    m_cDir = cDir;
    m_cBundles.clear();
    Locale cInitial = Locale.ENGLISH;
    File cConfig = cDir == null ? null : new File(cDir, "i18n.properties");
    UnicodeProperties cProps = new UnicodeProperties();
    if (cConfig != null && cConfig.isFile() && ServiceFactory.load(cConfig, cProps) &&
      cProps.getProperty("initial.language", "").trim().length() > 0)
    {
      cInitial = Locale.forLanguageTag(cProps.getProperty("initial.language").trim());
    }
    m_cInitial = cInitial;
  }

  @Override
  public String internationalize(IUserData cUser, String szKey, String szDefault)
  {
    return internationalize(cUser == null ? null : cUser.getLocale(), szKey, szDefault);
  }

  @Override
  public String internationalize(IUserData cUser, String szKey, String szDefault, String[][] aaszParams)
  {
    return substitute(internationalize(cUser, szKey, szDefault), aaszParams);
  }

  /**
   * @return the text of the key for the locale (the initial one when null), else the default (may be null)
   */
  @Override
  public String internationalize(Locale cLocale, String szKey, String szDefault)
  {
    if (szKey == null)
    {
      return szDefault;
    }
    Locale cUse = cLocale == null ? m_cInitial : cLocale;
    String szText = m_cBundles.computeIfAbsent(cUse, this::load).getProperty(szKey);
    return szText == null ? szDefault : szText;
  }

  @Override
  public String internationalize(Locale cLocale, String szKey, String szDefault, String[][] aaszParams)
  {
    return substitute(internationalize(cLocale, szKey, szDefault), aaszParams);
  }

  /**
   * Reads the files of a locale in WebfrontFiles' order (names sorted within each group).
   */
  private Properties load(Locale cLocale)
  {
    UnicodeProperties cProps = new UnicodeProperties();
    File cDir = m_cDir;
    File[] acFiles = cDir == null ? null : cDir.listFiles();
    if (acFiles == null)
    {
      return cProps;
    }
    Arrays.sort(acFiles);
    String szLanguage = cLocale.getLanguage();
    String szCountry = cLocale.getCountry();
    List<File> cList = new ArrayList<File>();
    for (File cFile : acFiles)
    {
      if (cFile.getName().endsWith(".properties") && cFile.getName().indexOf('_') == -1)
      {
        cList.add(cFile);
      }
    }
    for (String szSearch : new String[] {szLanguage.length() > 0 ? "_" + szLanguage + "." : null,
      szLanguage.length() > 0 && szCountry.length() > 0 ? "_" + szLanguage + "_" + szCountry + "." : null})
    {
      for (File cFile : acFiles)
      {
        if (szSearch != null && cFile.getName().endsWith(".properties") && cFile.getName().contains(szSearch))
        {
          cList.add(cFile);
        }
      }
    }
    for (File cFile : cList)
    {
      ServiceFactory.load(cFile, cProps);
    }
    return cProps;
  }

  /**
   * Replaces each <code>{name}</code> of the text by the value of the pair {name, value}.
   */
  private static String substitute(String szText, String[][] aaszParams)
  {
    String szResult = szText;
    if (szResult != null && aaszParams != null)
    {
      for (String[] aszPair : aaszParams)
      {
        if (aszPair != null && aszPair.length >= 2 && aszPair[0] != null)
        {
          szResult = szResult.replace("{" + aszPair[0] + "}", aszPair[1] == null ? "" : aszPair[1]);
        }
      }
    }
    return szResult;
  }
}
