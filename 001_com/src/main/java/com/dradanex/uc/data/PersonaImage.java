/*
 * PersonaImage is an image data item read from an XML element, and it resolves a per-user value
 * for that image. The constructor copies the AlternateText, Width, Height and Dynamic children
 * into final fields. getStringValue takes the stored value and fills in language and country
 * tokens from the user's locale. getImageValue asks SqlData for a map and, when there is none,
 * calls the configured external class. Both methods keep their result in the per-user cache
 * m_cCache when the item is non-volatile, and they serve later reads from that cache.
 */
package com.dradanex.uc.data;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonaImage extends SqlData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static Logger m_cLog = LoggerFactory.getLogger(PersonaDisplayString.class);

	private static final String PATTERN_LANGUAGE = "[LANGUAGE]";
	private static final String PATTERN_COUNTRY = "[COUNTRY]";

	/**
	 * Set once in the constructor from the matching XML child; each stays null, or false for
	 * m_bDynamic, when that child is missing.
	 */
	private final String m_szAltText;
	private final String m_szWidth;
	private final String m_szHeight;
	private final boolean m_bDynamic;

	public static final String DYNAMIC_ID = "dynamic.id";
	public static final String DYNAMIC_TYPE = "dynamic.type";
	public static final String DYNAMIC_BYTES = "dynamic.bytes";

	// -------------------------------------------------------//
	public PersonaImage(final BaseObject cParent, final IValues cValuesCache, final String szUseCase, final String szName, final XmlElement cXmlImage) throws FileFormatError, FatalError
    {
        super(cParent, cValuesCache, szUseCase, szName, cXmlImage);

        String szAltText = null;
        String szWidth = null;
        String szHeight = null;
        boolean bDynamic = false;

        // A null element leaves every field at its default, and children with other names are
        // ignored. When a child name repeats, the last one wins because later matches overwrite
        // the local.
        if (cXmlImage != null)
        {
            for (final XmlElement e : cXmlImage.getChildren())
            {
                final String szChild = e.getBaseName();

                if (szChild.equals("AlternateText"))
                {
                    szAltText = e.getValue();
                }
                else
                {
                    if (szChild.equals("Width"))
                    {
                        szWidth = e.getValue();
                    }
                    else
                    {
                        if (szChild.equals("Height"))
                        {
                            szHeight = e.getValue();
                        }
                        else
                        {
                            if (szChild.equals("Dynamic"))
                            {
                                // A Dynamic child that processBooleanItem cannot read as true
                                // falls back to false.
                                bDynamic = this.processBooleanItem(e, false);
                            }
                        }
                    }
                }
            }

        }

        m_szAltText = szAltText;
        m_szWidth = szWidth;
        m_szHeight = szHeight;
        m_bDynamic = bDynamic;
    }

	// -------------------------------------------------------//
	public String getStringValue()
	{
		final UserInfo user = Session.getUser();

		// A dynamic image returns its name as its value, which skips the token replacement and the
		// cache write below.
		if (isDynamic())
		{
			return getName();
		}

		Locale locale;
		// The locale stored on the user under "engine_language" supplies both replacement values.
		locale = (Locale) user.retrieveObject("engine_language");

		// get the raw value
		String szValue = super.getStringValue();

		// With locale en_US, "img/[LANGUAGE]_[COUNTRY].png" becomes "img/en_US.png"; each token is
		// replaced only when it is present.
		if (szValue.indexOf(PATTERN_LANGUAGE) != -1)
		{
			szValue = performTokenReplacement(PATTERN_LANGUAGE, locale.getLanguage(), szValue);
		}
		if (szValue.indexOf(PATTERN_COUNTRY) != -1)
		{
			szValue = performTokenReplacement(PATTERN_COUNTRY, locale.getCountry(), szValue);
		}
		// The value is cached only after substitution, so the cache holds the resolved path for
		// this user.
		if (nonVolatile())
		{
			m_cCache.set(user, "value", szValue);
		}

		return szValue;
	}

	// ------------------------------------------------------- //
	public Map<String, Object> getImageValue()
	{
		final UserInfo user = Session.getUser();
		final IApplicationInfo cApp = Session.getApp();

		// A cached null reads the same as a miss, so a null result is recomputed on every call.
		if (nonVolatile())
		{
			final Object Cached = m_cCache.get(user, "imageValue");

			if (Cached != null)
			{
				return (java.util.Map<String, Object>) Cached;
			}
		}

		Map<String, Object> map = super.getImageValue();

		// The external call is made only when SqlData has no map and an external get element is
		// configured.
		if ((map == null) && (m_cExternalGet != null))
		{
			// Get the required info from the XML...

			final ArrayList<XmlElement> childen = m_cExternalGet.getChildren();

			String szClass = null;
			String szMethod = null;
			final ArrayList<XmlElement> arrArg = new ArrayList<XmlElement>();

			// Name gives the class, Method gives the method and each Param is collected in order;
			// a repeated Name or Method keeps the last one.
			for (int i = 0; i < childen.size(); i++)
			{
				final XmlElement cLocalNode = childen.get(i);

				if (cLocalNode.getBaseName().equals("Name"))
				{
					szClass = AppXmlUtils.getRequiredValue(cLocalNode, m_cLog, "Data Management", 4);
				}
				else
					if (cLocalNode.getBaseName().equals("Method"))
					{
						szMethod = AppXmlUtils.getRequiredValue(cLocalNode, m_cLog, "Data Management", 4);
					}
					else
						if (cLocalNode.getBaseName().equals("Param"))
						{
							arrArg.add(cLocalNode);
						}
			}

			// Get the holders for the arguments...

			final List cParams = XmlArgHelper.getArg(arrArg, m_szUseCase);

			// Get the classes for ths method


			final Set<Class<?>> classes = new HashSet<Class<?>>();
			// A Map is the only result type the external call is asked to accept.
			classes.add(Map.class);

			try
			{
				final ActiveUsecase cActive = ActiveUsecase.activeInstance();
				ObjectValidator.notNull("cActive", cActive);

				map = (Map<String, Object>) cApp.getExtClass().call(cActive.getUsecase(), // pass in the usecase
						szClass, szMethod, cParams, classes, Session.getRequest(), Session.getResponse());
			}
			catch (final Exception ex)
			{
				// A failed call is logged and map stays null, and a non-volatile item then caches
				// that null.
				m_cLog.error("Error processing external call: " + ex.getMessage());
			}
		}

		if (nonVolatile())
		{
			m_cCache.set(user, "imageValue", map);
		}

		return map;
	}

	// Performs any replacement of tokens in the value; an empty replacement also drops the surrounding separator.
	protected String performTokenReplacement(final String szTokenToReplace, String szReplacementValue, final String szRawValue)
	{
		String szResult = szRawValue;

		if (szReplacementValue == null)
		{
			m_cLog.warn("performTokenReplacement(\"" + szTokenToReplace + "\",\"" + szReplacementValue + "\"): Replacement Value is null. Setting Replacement Value = \"\"");
			szReplacementValue = "";
		}

		// With an empty country, "img/[COUNTRY]/logo.png" first collapses "/[COUNTRY]/" to "/" and
		// gives "img/logo.png" rather than "img//logo.png". Both separator styles are handled.
		if (szReplacementValue.equals("") && ((szRawValue.indexOf("\\" + szTokenToReplace + "\\") != -1) || (szRawValue.indexOf("/" + szTokenToReplace + "/") != -1)))
		{
			szResult = szResult.replace("\\" + szTokenToReplace + "\\", "\\");
			szResult = szResult.replace("/" + szTokenToReplace + "/", "/");
		}

		// Tokens without separators on both sides are still replaced, so "logo_[COUNTRY].png" with
		// an empty country gives "logo_.png".
		return szResult.replace(szTokenToReplace, szReplacementValue);
	}

	public String getAltText()
	{
		return m_szAltText;
	}

	public String getHeight()
	{
		return m_szHeight;
	}

	public String getWidth()
	{
		return m_szWidth;
	}

	// -------------------------------------------------------//
	public boolean isDynamic()
	{
		return m_bDynamic;
	}

	// -------------------------------------------------------//
	@Override
	public int compareTo(final Object obj)
	{
		// Images are ordered by alternate text alone, and the cast throws ClassCastException for
		// any other type.
		final PersonaImage cOther = (PersonaImage) obj;

		return (getAltText().compareTo(cOther.getAltText()));
	}
}
