/*
 * A selection list whose options are the rows of another table data object, named by the Table
 * child element and looked up per user through the application's data repository locker.
 * getSelected tries a chain of sources (cache, external call, stored values, then fallbacks) and
 * returns an empty array rather than null. setSelected rewrites only the part of the selection
 * that belongs to the table's current rows, keeping stored ids that are not among them.
 */
package com.dradanex.uc.data;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSelectionList extends PersonaList implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private static Logger m_cLogger = LoggerFactory.getLogger( TableSelectionList.class );
	private final String m_szTable;
	
	public TableSelectionList( final BaseObject _cParent, final String _szDataObjectUseCase,
			final String _szName, final XmlElement _cDataObjectXml )
	{
		super( _cParent, null, _szDataObjectUseCase, _szName, _cDataObjectXml );
		
		String temp = null;
		// If several Table children exist, the last one wins.
		if ( _cDataObjectXml != null )
		{
			for ( XmlElement e : _cDataObjectXml.getChildren() )
			{
				final String szName = e.getBaseName();
				if ( szName.equals( "Table" ) )
				{
					temp = e.getValue();
				}
			}
		}
		m_szTable = temp;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradanex.uc.data.PersonaList#setSelected(java.util.List)
	 */
	@Override
	public void setSelected( final List<String> cSelectedEntries )
	{
		// A null list clears the whole selection, including ids that do not belong to the table.
		if ( cSelectedEntries == null )
		{
			this.storeValue( "selected", new String[] {} );
			return;
		}

		final String[] aPreviouslySelected = getSelected();
		final HashSet<String> cSelected = new HashSet<String>();
		for ( int i = 0; i < aPreviouslySelected.length; i++ )
		{
			cSelected.add( aPreviouslySelected[ i ] );
		}

		TableRow[] aData = getTable().getTableData( false );
		// remove old stuff...
		HashSet<String> cIds = new HashSet<String>();
		for ( int i = 0; i < aData.length; i++ )
		{
			cIds.add( aData[ i ].getId() );
		}
		// Example: previously {a, b, x}, table rows {a, b, c}, new entries [c]; removing row ids
		// leaves {x}, adding gives {x, c}.
		cSelected.removeAll( cIds );

		if ( cSelectedEntries != null )
			cSelected.addAll( cSelectedEntries );
		// The stored array comes from a HashSet, so its order need not follow the order of the
		// given entries.
		this.storeValue( "selected", cSelected.toArray( new String[ cSelected.size() ] ) );
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradanex.uc.data.PersonaList#getSelected()
	 */
	@Override
	public String[] getSelected()
	{
		final UserInfo cUserInfo = Session.getUser();

		if ( nonVolatile() )
		{
			final Object szTemp = m_cCache.get( cUserInfo, "selected" );
			if ( szTemp != null )
			{
				return (String[]) szTemp;
			}
		}

		String[] aRet = null;
		if ( m_cExternalGet != null )
		{
			// An external source takes precedence over every stored value.
			aRet = callExternal();
		}
		else
		{
			aRet = getStringValues();

			// if it isn't returned with the values inside the list then attempt to retrieve it.
			if(aRet == null) {
			    aRet = (String[]) retrieveValue("selected");
			}
			
			if ( isSingleSelection() && aRet == null )
			{
				// single selection id can only have 1 selection...
				String szTemp = null;
				// Single selection falls back to the first entry of the parent class's selection,
				// ignoring it when it is an empty string.
				String[] aTemp = super.getSelected();
				if(aTemp.length > 0) {
					szTemp = aTemp[0];
				}
				if ( szTemp != null && szTemp.length() > 0 )
				{
					aRet = new String[] { szTemp };
				}
			}
			// m_szValue is the last fallback, used as a one-element selection.
			if ( m_szValue != null && aRet == null )
			{
				aRet = new String[] { m_szValue };
			}
		}

		if ( aRet == null ) aRet = new String[] {};
		// The result is cached even when empty, so later calls for the same user return it without
		// consulting the sources again.
		if ( nonVolatile() )
		{
			m_cCache.set( cUserInfo, "selected", aRet );
		}
		return aRet;
	}
	
	private PersonaTable2 getTable()
	{
		// The table is looked up by name for the current user and use case on each call; a missing
		// object or one that is not a PersonaTable2 is passed to FatalError.
		final DataRepositoryLocker  oDRLocker = (DataRepositoryLocker) Session.getApp().retrieveObject("data.repository.locker");
		BaseObject oRet = oDRLocker.getData(Session.getUser(),m_szUseCase,m_szTable);
		if ( oRet == null )
			FatalError  .throwError( m_cLogger, "getTable(EngineUserInfo)", m_szTable
					+ " is referenced by " + getName() + " and is not a valid data object." );
		else if ( ! ( oRet instanceof PersonaTable2 ) )
		{
			FatalError.throwError( m_cLogger, "getTable(EngineUserInfo)", m_szTable
					+ " is referenced by " + getName() + " and is not a Table2 object." );
		}
		return (PersonaTable2) oRet;
	}
}
