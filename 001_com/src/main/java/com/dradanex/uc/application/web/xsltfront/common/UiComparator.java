/*
 * Sorts UI elements by group path. compare finds the first level where the two paths differ and
 * ranks each element at that level. getOrder uses the step's order for the group name at that
 * level when a step is set and the path is deep enough, and otherwise the element's own order.
 * getName supplies the tie-break text, either that group name or the element code.
 */
package com.dradanex.uc.application.web.xsltfront.common;

import com.dradanex.uc.engine.api.step.out.IStepXslt;
import com.dradanex.uc.engine.api.step.out.IUiElement;

import java.util.Comparator;

public class UiComparator implements Comparator<IUiElement> {
	protected final IStepXslt m_cStep;
	public UiComparator() {
		m_cStep = null;
	}
	public UiComparator( IStepXslt cStep ) {
		m_cStep = cStep;
	}

	protected int getOrder( IUiElement e, int nIndex ) {
		int nRet = 0;
		String szOrder[] = e.getUiInfo().getGroups();
		if( null != m_cStep && null != szOrder && szOrder.length > nIndex ) {
			nRet = m_cStep.getGroupInfo( nIndex ).getGroupOrder( szOrder[ nIndex ]);
		} else {
			nRet = e.getUiInfo().getOrder();
		}
		
		return nRet;
	}
	
	protected String getName( IUiElement e, int nIndex ) {
		String szText = e.getCode();
		String szOrder[] = e.getUiInfo().getGroups();
		if( null != szOrder && nIndex < szOrder.length ) {
			szText = szOrder[ nIndex ];
		}
		return szText;
	}
	
	public int compare(IUiElement o1, IUiElement o2) throws ClassCastException {
		int nRet = 0;
		
		String szOrder1[] = o1.getUiInfo().getGroups();
		String szOrder2[] = o2.getUiInfo().getGroups();
		
		// Example: [A,B] and [A,C] stop at i=1. [A] and [A,C] also stop at i=1, so the first
		// element is ranked by its own order and its code.
		int i;
		for( i = 0; i < szOrder1.length && i < szOrder2.length; i += 1 ) {
			if( !szOrder1[ i ].equals( szOrder2[ i ] )) {
				break;
			}
		}
		
		int nOrder1 = getOrder( o1, i );
		int nOrder2 = getOrder( o2, i );
		if( nOrder1 < nOrder2 ) {
			nRet = -1;
		} else if( nOrder1 > nOrder2 ) {
			nRet = 1;
		} else if( nOrder1 == nOrder2 ) {
			nRet = getName( o1, i ).compareTo( getName( o2, i ));
		}
		
		return nRet;
	}

}
