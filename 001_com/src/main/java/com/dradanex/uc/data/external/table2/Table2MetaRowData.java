/*
 * Adapts a TableMetaRow to the external row interface, either wrapping an existing one or building
 * a new one from a parent table, a row map and an id. Most methods pass straight through. Cell tag
 * edits read the cell's current set, change it through the shared PersonaTable2.TAG_CACHE and
 * write the result back. FatalError or PageExpiredException from the row becomes
 * MargaritaDataException.
 */
package com.dradanex.uc.data.external.table2;

import com.dradanex.svcs.itfc.data.table2.ITable2MetaRowData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.table2.TableMetaRow;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.reuse.ReadOnlySet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table2MetaRowData implements ITable2MetaRowData
{

	private TableMetaRow m_cMetaRow;

	public Table2MetaRowData( TableMetaRow metaRow )
	{
		m_cMetaRow = metaRow;
	}

	public Table2MetaRowData( PersonaTable2 parent, Map<Object, Object> rowMap, String id )
	{
		m_cMetaRow = new TableMetaRow( parent, rowMap, id );
	}

	public Collection<String> getDisplayTags()
	{
		return m_cMetaRow.getDisplayTags();
	}

	public void setDisplayTags( Set<String> tags )
	{
		m_cMetaRow.setDisplayTags( tags );
	}

	public void addDisplayTags( Collection<String> tags )
	{
		m_cMetaRow.addDisplayTags( tags );
	}

	public void addDisplayTag( String tag )
	{
		m_cMetaRow.addDisplayTag( tag );
	}

	public void removeDisplayTag( String tag )
	{
		m_cMetaRow.removeDisplayTag( tag );
	}

	public Collection<String> getCellDisplayTags( String columnId )
	{
		return m_cMetaRow.getCellDisplayTags( columnId );
	}

	public void setCellDisplayTags( String columnId, Collection<String> displayTags )
	{
		// Wrapping through TAG_CACHE turns any collection into the ReadOnlySet the row stores.
		ReadOnlySet<String> tags = PersonaTable2.TAG_CACHE.wrap( displayTags );
		m_cMetaRow.setCellDisplayTags( columnId, tags );
	}

	public void addCellDisplayTags( String columnId, Collection<String> tags )
	{
		// Tags are folded in one at a time onto the cell's current set; an empty collection writes
		// the unchanged set back.
		ReadOnlySet<String> newTags = m_cMetaRow.getCellDisplayTags( columnId );
		for (String string : tags) {
			newTags = PersonaTable2.TAG_CACHE.add( newTags, string );
		}
		m_cMetaRow.setCellDisplayTags( columnId, newTags );
	}

	public void addCellDisplayTag( String columnId, String tag )
	{
		ReadOnlySet<String> tags = m_cMetaRow.getCellDisplayTags( columnId );
		// The set returned by TAG_CACHE.add is written back as the cell's set.
		tags = PersonaTable2.TAG_CACHE.add( tags, tag );
		m_cMetaRow.setCellDisplayTags( columnId, tags );
	}

	public void removeCellDisplayTag( String columnId, String tag )
	{
		ReadOnlySet<String> tags = m_cMetaRow.getCellDisplayTags( columnId );
		tags = PersonaTable2.TAG_CACHE.remove( tags, tag );
		m_cMetaRow.setCellDisplayTags( columnId, tags );
	}

	public void setBaseValue( String columnId, String baseValue )
	{
		m_cMetaRow.setBaseValue( columnId, baseValue );
	}

	public void initializeColumn( String columnId )
	{
		m_cMetaRow.initializeColumn( columnId );
	}

	public void addTableElementToCell( String columnId, String elementId ) throws MargaritaDataException
	{
		try {
			m_cMetaRow.addTableElementToCell( columnId, elementId );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	public void addDataObjectToCell( String columnId, String objectId ) throws MargaritaDataException
	{
		try {
			// Both checked errors are wrapped the same way, so callers see only
			// MargaritaDataException.
			m_cMetaRow.addDataObjectToCell( columnId, objectId );
		} catch (PageExpiredException ex) {
			throw new MargaritaDataException( ex );
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

	/**
	 * Argument order differs from the other cell methods: content ids come before the column id.
	 */
	public void reorderCellContents( List<String> contentIds, String columnId )
	{
		m_cMetaRow.reorderCellContents( contentIds, columnId );
	}

	public void setPersistent( boolean persistent )
	{
		m_cMetaRow.setPersistent( persistent );
	}
}
