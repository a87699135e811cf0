/*
 * Orders group names by a numeric rank looked up in a map given at construction, and breaks ties
 * by the names' natural string order. A name missing from the map gets rank Integer.MAX_VALUE and
 * a warning, so it sorts after every ranked name.
 */
package com.dradanex.uc.application.web.xsltfront.common;

import java.util.Comparator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupComparator implements Comparator<String> {
	private static Logger m_cLog = LoggerFactory.getLogger( GroupComparator.class );
	protected Map<String,Integer> m_cGroupOrder = null;
	
	public GroupComparator( Map<String,Integer> cMap) {
		if( m_cLog.isDebugEnabled() ) {
			m_cLog.debug( "GroupComparator(Map(" + cMap.size() + "))" );
		}
		m_cGroupOrder = cMap;
	}
	
	@Override
    public int compare(String o1, String o2) throws ClassCastException {
		if( m_cLog.isDebugEnabled() ) {
			m_cLog.debug( "compare(" + o1 + ", " + o2 + ")" );
		}
		int nRet = 0;
		Integer n1 = m_cGroupOrder.get( o1 );
		Integer n2 = m_cGroupOrder.get( o2 );
		if( null == n1 ) {
			m_cLog.warn( "Could not find order for group: " + o1 );
			n1 = new Integer( Integer.MAX_VALUE );
		}
		if( null == n2 ) {
			m_cLog.warn( "Could not find order for group: " + o2 );
			n2 = new Integer( Integer.MAX_VALUE );
		}
		// Example: with {a=2, b=1}, "b" comes before "a". Unranked "x" and "y" both get MAX_VALUE,
		// so "x".compareTo("y") decides.
		nRet = n1.compareTo( n2 );
		if( 0 == nRet ) {
			nRet = o1.compareTo( o2 );
		}
		if( m_cLog.isDebugEnabled() ) {
			m_cLog.debug( "compare() => " + nRet );
		}
		return( nRet );
	}
}
