/*
 * Chart data element that picks its data source from the DataSource children of its XML and
 * compiles the chart definition through ChartCompiler. getChartData builds a data provider for
 * that source and optionally filters it by the option keys of named List elements. It then draws
 * the chart to PNG bytes and returns them in a map, which non-volatile charts cache per user under
 * the key "data". For External sources, getDataExternal runs the configured class and method; for
 * filters, getListValues resolves List elements through the shared DataRepositoryLocker.
 */
package com.dradanex.uc.data;

import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.chart.ChartCompiler;
import com.dradanex.uc.data.chart.IChart;
import com.dradanex.uc.data.chart.IFilterTemplate;
import com.dradanex.uc.data.chart.impl.DataProvider;
import com.dradanex.uc.data.chart.impl.FileProvider;
import com.dradanex.uc.data.chart.impl.FilterSet;
import com.dradanex.uc.data.chart.impl.InitialDataProvider;
import com.dradanex.uc.data.chart.impl.MapBackedDataProvider;
import com.dradanex.uc.data.chart.impl.Table2DataProvider;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a chart stored by the platform.
 */
public class PersonaChart extends SqlData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static Logger m_cLog = LoggerFactory.getLogger(PersonaChart.class);
	/**
	 * Source codes chosen in the constructor; SOURCE_NA remains when no DataSource child has a
	 * recognised Source value, and getChartData then returns empty bytes.
	 */
	private static final int	SOURCE_NA		= 0;
	private static final int	SQL_SOURCE		= 1;
	private static final int	STATIC_SOURCE	= 2;
	private static final int	EXTERNAL_SOURCE = 3;
	private static final int	TABLE2_SOURCE 	= 4;
	/**
	 * The Source attribute is compared with equals, so these values are case-sensitive.
	 */
	public static final String  SOURCE_TAG		= "Source";
	public static final String  SQL_VALUE		= "SQL";
	public static final String  STATIC_VALUE	= "Static";
	public static final String  EXTERNAL_VALUE  = "External";
	public static final String  TABLE2_VALUE	= "Table2";
	
	private final IChart m_cChart;
	private final int m_iDataSource;
	private final XmlElement m_cTable2;
	private final InitialDataProvider m_cInitial;
	private final XmlElement m_cChartExternalGet;
	
	/**
	 * Constructor.
	 */
	public PersonaChart(BaseObject parent, IValues cValues, String szUseCase, String szName, XmlElement cData) {
		super(parent, cValues, szUseCase, szName, cData);

		// The fields are final, so the scan collects into locals and the fields are assigned once
		// at the end.
		int iSource = SOURCE_NA;
		XmlElement cChartExternalGet = null;
		XmlElement cTable2 = null;
		InitialDataProvider cInitial = null;
		if (cData != null) {
			Iterator<XmlElement> children = cData.getChildren().iterator();
			// Each matching DataSource child overwrites iSource, so with several children the last
			// recognised one decides. processSqlInfo has already run for any earlier SQL child.
			while (children.hasNext()) {
				XmlElement cTemp = children.next();
				if (cTemp.getBaseName().equals("DataSource")) {
					String szType = cTemp.getBaseAttrValue(SOURCE_TAG);
					if (szType != null && szType.equals(SQL_VALUE)) {
						processSqlInfo(cTemp);
						iSource = SQL_SOURCE;
					} else if (szType != null && szType.equals(STATIC_VALUE)) {
						iSource = STATIC_SOURCE;
						// A Static source hands the whole chart element to InitialDataProvider,
						// not just the DataSource child.
						cInitial = new InitialDataProvider(cData);
					} else if (szType != null && szType.equals(EXTERNAL_VALUE)) {
						iSource = EXTERNAL_SOURCE;
						cChartExternalGet = XmlUtils.getUniqueByName(cTemp, "ExternalGet");
					} else if (szType != null && szType.equals(TABLE2_VALUE)) {
						iSource = TABLE2_SOURCE;
						cTable2 = XmlUtils.getUniqueByName(cTemp, "Table2");
					}
				}
			}
		}
		
		// cData is passed to the compiler as is, even when it is null.
		m_cChart = ChartCompiler.compile(szUseCase, szName, cData);
		m_cChartExternalGet = cChartExternalGet;
		m_iDataSource = iSource;
		m_cInitial = cInitial;
		m_cTable2 = cTable2;
	}

	/**
	 * The string form of a chart is its element name, not its drawn content.
	 */
	public String getStringValue() {
		return getName();
	}
	
	/**
	 * This method returns the data associated with the class.
	 * @return The data retrieved for the class.
	 * @throws DatabaseError
	 * @throws FileFormatError
	 * @throws FatalError
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getChartData() throws DatabaseError, FileFormatError, FatalError {
		UserInfo user = Session.getUser();
		IApplicationInfo app = Session.getApp();
		
		// Volatile charts skip the cache and are redrawn on every call.
		if (nonVolatile()) {
			Map<String, Object> cCachedData = (Map<String, Object>)m_cCache.get(user, "data");
			if (cCachedData != null) {
				return(cCachedData);
			}
		}
		
		IFilterTemplate cFilterTemplate = m_cChart.getFilterTemplate();
		// Filtering happens only when the template asks for it. Each set comes from getListValues,
		// which returns null for a null element name.
		FilterSet cFilters = cFilterTemplate.applyFilter() ? new FilterSet(getListValues(cFilterTemplate.getIncludeProviderElementName()), getListValues(cFilterTemplate.getExcludeProviderElementName())) : null;
		
		FileProvider aux = null;
		// Without an application object, draw receives a null FileProvider.
		if (app != null) {
			aux = new FileProvider(app.getBaseAppDir());
		}
		
		byte[] bytes = null;
		if (m_iDataSource == SQL_SOURCE) {
			bytes = m_cChart.draw(new DataProvider(getQueryResult()), cFilters, aux);
		} else if (m_iDataSource == STATIC_SOURCE) {
			bytes = m_cChart.draw(m_cInitial, cFilters, aux);
		} else if (m_iDataSource == EXTERNAL_SOURCE) {
			// The array may be null, because getDataExternal logs and swallows call failures.
			Map externalData[] = getDataExternal();
			bytes = m_cChart.draw(new MapBackedDataProvider(externalData), cFilters, aux);
		} else if (m_iDataSource == TABLE2_SOURCE) {
			bytes = m_cChart.draw(new Table2DataProvider(m_cTable2), cFilters, aux);
		} else {
			// An unknown source still yields a map holding a zero-length byte array, and that map
			// is cached like any other.
			bytes = new byte[0];
		}
		
		// The map carries the MIME type, the PNG bytes and the element name as the id.
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("dynamic.type", "image/png");
		retMap.put("dynamic.bytes", bytes);
		retMap.put("dynamic.id", getName());
		if (nonVolatile())
			m_cCache.set(user, "data", retMap);
		
		return(retMap);
	}
	
	/**
	 * Reads Name, Method and Param children of the ExternalGet element, builds the argument list
	 * with XmlArgHelper for this use case, and calls the external class for the active use case.
	 * Only a Map[] result is accepted.
	 */
	private Map[] getDataExternal() {
		Map externalData[] = null;
		ArrayList cChildren = m_cChartExternalGet.getChildren();

		String szName = null;
		String szMethod = null;
		
		List<XmlElement> lParameters = new ArrayList <XmlElement>();
		// If no Name or Method child is present, the call receives null for it.
		for (int i = 0; i < cChildren.size(); i++) {
			XmlElement cTemp = (XmlElement)cChildren.get(i);
			if (cTemp.getBaseName().equals("Name")) {
				szName = AppXmlUtils.getRequiredValue(cTemp, m_cLog, "Data Management", 4);
			} else if (cTemp.getBaseName().equals("Method")) {
				szMethod = AppXmlUtils.getRequiredValue(cTemp, m_cLog, "Data Management", 4);
			} else if (cTemp.getBaseName().equals("Param")) {
				XmlElement p = convertTableParameter(cTemp);
				lParameters.add(p);
			}
		}
		
		List arg = XmlArgHelper.getArg(lParameters, m_szUseCase);
		
		IExternalClass cExtClass = Session.getApp().getExtClass();
		Set<Class<?>> returnClasses = new HashSet<Class<?>>();
		returnClasses.add(Map[].class);
		
		try {
			ActiveUsecase cActive = ActiveUsecase.activeInstance();
			ObjectValidator.notNull("cActive", cActive);
			externalData = (Map[]) cExtClass.call(cActive.getUsecase(), szName, szMethod, arg, returnClasses, Session.getRequest(), Session.getResponse());
		} catch (Exception e) {
			m_cLog.error("Error processing exernal call: " + e.getMessage(), e);
		}
		
		return externalData;
	}

	public String getAltText() {
		return m_cChart.getAlternateText();
	}
	
	public String getHeight() {
		return Integer.toString(m_cChart.getHeight());
	}
	
	public String getWidth() {
		return Integer.toString(m_cChart.getWidth());
	}
	
	/**
	 * Resolves the name through the locker, so references are followed. Takes column 0 of each
	 * option row; for example, options {{"A","Alpha"},{"B","Beta"}} give the set {"A","B"}.
	 */
	private Set<String> getListValues(String szName) {
		if (szName == null) return null;
		UserInfo user = Session.getUser();
		
		PersonaList cList = null;
		try {
			cList = (PersonaList)((DataRepositoryLocker)Session.getApp().retrieveObject("data.repository.locker")).getData(user, m_szUseCase, szName);
		} catch (ClassCastException e) {
			cList = null;
			m_cLog.error("getListValues(String,EngineUserInfo): Supplied dataelement name (" + szName + ") is not a List data element.");
		}
		
		Set<String> retVal = null;
		if (cList == null) {
			m_cLog.error("getListValues(String,EngineUserInfo): No List element found with the specified name (" + szName + ").");
		} else {
			// A List with no options gives an empty set rather than null.
			retVal = new HashSet<String>();
			String options[][] = cList.getOptions();
			if (options != null && options.length > 0) {
				for (int i = 0; i < options.length; i++) {
					retVal.add(options[i][0]);
				}
			}
		}
		
		return retVal;
	}
	
	public int compareTo(Object o) {
		return 0;
	}
	
}
