package com.dradanex.uc.common;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static class used for looking up i18n text values.
 */
public class Text
{
	private static final Logger LOG = LoggerFactory.getLogger(Text.class);
	/**
	 * Matches a token that is only a placeholder, optionally followed by , . : or ;. For example
	 * "<count>," matches, but "(<count>)" or "<name>!" are left untouched.
	 */
	private static final Pattern PATTERN = Pattern.compile("<[a-zA-Z0-9_.]*>[,.:;]*");

	/**
	 * volatile so the double-checked test in init() sees a fully loaded Properties.
	 */
	private static volatile Properties m_cText = null;
	/**
	 * Read only on the first load. setLanguage after the first getText call has no effect, because
	 * the loaded text is kept for the rest of the run.
	 */
	private static String m_szLanguage = "en";

	private static void init()
	{
		if (m_cText == null)
		{
			synchronized (Text.class)
			{
				if (m_cText == null)
				{
					Properties cText = new Properties();
					try{
						ClassLoader cl = Text.class.getClassLoader();
						InputStream in = cl.getResourceAsStream("i18n_" + m_szLanguage + ".properties");
						// If the resource is missing, load fails and the error is caught. An empty
						// Properties is still stored, so every later lookup returns null with no
						// retry.
						cText.load(in);
					} catch (Throwable e) {
						LOG.error("Could not load [i18n_" + m_szLanguage + ".properties]", e);
					}
					m_cText = cText;
				}
			}
		}
	}

	/**
	 * Get the locale-friendly text associated with the specified key.
	 * @param szKey the key for which lookup will be performed
	 * @return the locale-friendly text associated with the specified key
	 */
	public static String getText(String szKey) {
		init();
		return m_cText.getProperty(szKey);
	}

	/**
	 * Create and format a User Interface text string for the given field, using
	 * a key/value pair defined within the language resource file.
	 *
	 * @param szKey the base text string to be formatted
	 * @param positionalArguments an array of key/value string pairs to format the output
	 * @return the formatted text
	 */
	public static String getText(String szKey, String[][] positionalArguments) {
		return getText(szKey, processArgs(positionalArguments));
	}

	/**
	 * Create and format a User Interface text string for the given field, using
	 * a key/value pair defined within the language resource file.
	 *
	 * @param szKey the base text string to be formatted
	 * @param positionalArguments a map of strings to format the output
	 * @return the formatted text
	 */
	public static String getText(String szKey, Map<String, String> positionalArguments) {
		String szText = null;
		String formattedTokenForPlaceHolder;
		String originalText = getText(szKey);

		if (originalText != null) {
			// With no arguments the raw text is returned, placeholders included.
			if (positionalArguments == null || positionalArguments.keySet().size() == 0)
			{
				szText = originalText;
			}
			else
			{
				szText = "";
				// Splits on single whitespace characters and rejoins with single spaces, adding a
				// trailing space. Example: "Hello <name>." with {name=Ann} gives "Hello Ann. ".
				// Tabs and newlines become spaces.
				String[] textTokens = originalText.split("\\s");

				for (int i = 0; i < textTokens.length; i++)
				{
					if (PATTERN.matcher(textTokens[i].trim()).matches() == true)
					{
						formattedTokenForPlaceHolder = positionalArguments.get(textTokens[i].substring(1, textTokens[i].indexOf('>')).trim());

						// A placeholder with no matching key is replaced by "null".
						textTokens[i] = formattedTokenForPlaceHolder + textTokens[i].substring(textTokens[i].indexOf('>') + 1);
					}
					szText = szText + textTokens[i] + " ";
				}
			}
		}
		// Null when the key is not in the resource file.
		return szText;
	}

	/**
	 * Sets the language whose resource file is used when the text is loaded.
	 * @param language
	 */
	public static void setLanguage(String language) {
		m_szLanguage = language;
	}

	/**
	 * Process an array of arguments for making substitutions in i18n text.
	 * Note the dependency upon i18n formatting. Values for substitutions are
	 * stored as key-value pairs.
	 */
	private static Map<String, String> processArgs(String[][] szArgs) {
		Map<String, String> map = new HashMap<String, String>();

		if (szArgs != null) {
			// Each inner array needs at least two elements. For a duplicate key, the later pair
			// wins.
			for (int offset = 0; offset < szArgs.length; offset++) {
				// Ensure that the key is non-null. We will allow value[n] to be
				// null in case the user has substituted what should be a string
				// value with a null. Printing the string value will result in
				// the string "null", but won't cause an error.
				if (szArgs[offset][0] == null) {
					LOG.warn("processArgs(String[][]): Key for key-value pair at offset "
							+ offset + " is null. Skipping this pair.", new Exception());
				} else {
					map.put(szArgs[offset][0],szArgs[offset][1]);
				}
			}
		}

		return map;
	}
}
