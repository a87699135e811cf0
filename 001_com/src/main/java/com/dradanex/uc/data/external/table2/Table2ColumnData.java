/*
 * Gives the external data interface a view of one column of a PersonaTable2. The constructor reads
 * the column's name, name type, display tags and sort order from the table's TableColumns and
 * keeps them in fields. Getters return these cached copies, and most setters update the cache only
 * after the column store accepts the change. Element lists are not cached: getElements rebuilds
 * wrappers from the column's element ids on each call, and the element setters pass ids only.
 * Every FatalError from the table layer is rethrown as MargaritaDataException.
 */
package com.dradanex.uc.data.external.table2;

import com.dradanex.svcs.itfc.data.table2.ITable2ColumnData;
import com.dradanex.svcs.itfc.data.table2.ITable2ElementData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.table2.BaseTableElement;
import com.dradanex.uc.data.table2.TableColumns;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.reuse.ReadOnlySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class Table2ColumnData implements ITable2ColumnData
{
	/**
	 * Column store that every setter writes to, keyed by m_szColumnId.
	 */
	private TableColumns m_cColumns = null;
	private String m_szColumnId;
	private String m_szName;
	private int m_iNameType;
	private ReadOnlySet<String> m_cDisplayTags;
	private List<String[]> m_cSortOrder;

	private PersonaTable2 m_cTable;

	public Table2ColumnData( PersonaTable2 table, String columnId ) throws MargaritaDataException
	{
		try {
			TableColumns columns = table.getColumns();

			m_cTable = table;
			m_cColumns = columns;
			m_szColumnId = columnId;
			m_szName = columns.getColumnName( m_szColumnId );
			m_iNameType = columns.getColumnNameType( m_szColumnId );
			m_cDisplayTags = columns.getDisplayTags( m_szColumnId );
			m_cSortOrder = columns.getColumnSorts( m_szColumnId );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	@Override
	public String getId()
	{
		return m_szColumnId;
	}

	@Override
	public String getName()
	{
		return m_szName;
	}

	@Override
	public int getNameType()
	{
		return m_iNameType;
	}

	/**
	 * If the column store rejects the name, the cached name keeps its old value.
	 */
	public void setName( String name ) throws MargaritaDataException
	{
		try {
			m_cColumns.setColumnName( m_szColumnId, name );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
		m_szName = name;
	}

	@Override
	public List<ITable2ElementData> getElements() throws MargaritaDataException
	{
		// Each id is resolved through the table and wrapped by Table2ElementData.createElement, so
		// the list order follows the column's element ids.
		List<ITable2ElementData> list = new LinkedList<>();
		try {
			List<String> ids = m_cColumns.getColumnElements( m_szColumnId );
			for (String eleId : ids) {
				BaseTableElement element = m_cTable.getTableElement( eleId );
				list.add( Table2ElementData.createElement( element ) );
			}
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
		return list;
	}

	/**
	 * Only the element ids are used; the element objects themselves are not kept.
	 */
	public void setElements( List<ITable2ElementData> elements ) throws MargaritaDataException
	{
		try {
			List<String> ids = new LinkedList<>();
			for (ITable2ElementData eleData : elements) {
				ids.add( eleData.getId() );
			}
			m_cColumns.setColumnElements( m_szColumnId, ids );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	public void addElement( ITable2ElementData element ) throws MargaritaDataException
	{
		try {
			m_cColumns.addColumnElement( m_szColumnId, element.getId() );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	public void removeElement( String elementId ) throws MargaritaDataException
	{
		try {
			m_cColumns.removeColumnElement( m_szColumnId, elementId );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	public void reorderElements( List<ITable2ElementData> elements ) throws MargaritaDataException
	{
		try {
			List<String> ids = new LinkedList<>();
			for (ITable2ElementData eleData : elements) {
				ids.add( eleData.getId() );
			}
			m_cColumns.reorderColumnElements( m_szColumnId, ids );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	@Override
	public Collection<String> getDisplayTags()
	{
		return m_cDisplayTags;
	}

	public void setDisplayTags( Collection<String> displayTags ) throws MargaritaDataException
	{
		try {
			// The tags go through the shared PersonaTable2.TAG_CACHE, and the same wrapped set is
			// both cached here and stored in the column.
			m_cDisplayTags = PersonaTable2.TAG_CACHE.wrap( displayTags );
			m_cColumns.setDisplayTags( m_szColumnId, m_cDisplayTags );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	public void addDisplayTag( String tag ) throws MargaritaDataException
	{
		try {
			// TAG_CACHE.add returns the set that includes the tag; it becomes the cached set and,
			// wrapped again, the column's set.
			m_cDisplayTags = PersonaTable2.TAG_CACHE.add( m_cDisplayTags, tag );
			m_cColumns.setDisplayTags( m_szColumnId, PersonaTable2.TAG_CACHE.wrap( m_cDisplayTags ) );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	public void removeDisplayTag( String tag ) throws MargaritaDataException
	{
		try {
			m_cDisplayTags = PersonaTable2.TAG_CACHE.remove( m_cDisplayTags, tag );
			m_cColumns.setDisplayTags( m_szColumnId, m_cDisplayTags );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	@Override
	public List<String[]> getSortOrder()
	{
		return m_cSortOrder;
	}

	public void setSortOrder( List<String[]> sortOrder ) throws MargaritaDataException
	{
		try {
			// A null or empty list clears all sorts of the column. Each other entry must hold the
			// sort key at index 0 and a direction at index 1, where "ascending" in any case gives
			// true and any other text false. Entries are applied in list order, so a failure part
			// way leaves earlier ones applied and the cached order unchanged.
			if (sortOrder == null) {
				sortOrder = new ArrayList<>();
			}
			if (sortOrder.isEmpty()) {
				m_cColumns.clearColumnSorts( m_szColumnId );
			} else {
				for (String[] string : sortOrder) {
					m_cColumns.setColumnSortBy( m_szColumnId, string[0], string[1].equalsIgnoreCase( "ascending" ) );
				}
			}
			m_cSortOrder = sortOrder;
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}
}
