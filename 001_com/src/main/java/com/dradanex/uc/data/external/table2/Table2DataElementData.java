/*
 * Exposes a table data element to the external interface and, for a given row, resolves the
 * element's object and wraps it in the matching external data type.
 */
package com.dradanex.uc.data.external.table2;

import com.dradanex.svcs.itfc.data.IMargaritaData;
import com.dradanex.svcs.itfc.data.table2.ITable2DataElementData;
import com.dradanex.svcs.itfc.data.table2.ITable2RowData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaImage;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaNumber;
import com.dradanex.uc.data.PersonaStructure;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.StringBase;
import com.dradanex.uc.data.external.FileObjectData;
import com.dradanex.uc.data.external.ImageData;
import com.dradanex.uc.data.external.ListData;
import com.dradanex.uc.data.external.NumberData;
import com.dradanex.uc.data.external.StringData;
import com.dradanex.uc.data.external.StructureData;
import com.dradanex.uc.data.external.Table2Data;
import com.dradanex.uc.data.table2.TableDataElement;
import com.dradanex.uc.error.FatalError;

public class Table2DataElementData extends Table2ElementData implements ITable2DataElementData
{

	/**
	 * Same object as the inherited m_cElement, kept with its TableDataElement type so
	 * getDataObject needs no cast.
	 */
	private TableDataElement m_cElement;

	protected Table2DataElementData( TableDataElement element )
	{
		// 0 = data element
		super( 0, element );
		m_cElement = element;
	}

	@Override
	public IMargaritaData getDataObject( ITable2RowData rowData ) throws MargaritaDataException
	{
		try {
			// The object is looked up from the row's data values. The instanceof checks run in
			// order, so the first match wins; StringBase covers every string subtype, and unlike
			// XmlArgHelper.convertBaseObject images are wrapped here too. Any other type, and any
			// FatalError from the lookup, ends as MargaritaDataException.
			BaseObject baseObject = m_cElement.getDataObject( rowData.getDataValues() );
			IMargaritaData ans;
			if (baseObject instanceof PersonaTable2) {
				ans = new Table2Data( (PersonaTable2) baseObject );
			} else if (baseObject instanceof PersonaNumber) {
				ans = new NumberData( (PersonaNumber) baseObject );
			} else if (baseObject instanceof PersonaFileObject) {
				ans = new FileObjectData( (PersonaFileObject) baseObject );
			} else if (baseObject instanceof PersonaList) {
				ans = new ListData( (PersonaList) baseObject );
			} else if (baseObject instanceof StringBase) {
				ans = new StringData( (StringBase) baseObject );
			} else if (baseObject instanceof PersonaStructure) {
				ans = new StructureData( (PersonaStructure) baseObject );
			} else if (baseObject instanceof PersonaImage) {
				ans = new ImageData( (PersonaImage) baseObject );
			} else {
				throw new MargaritaDataException( "Cannot create data object from the base." );
			}
			return ans;
		} catch (FatalError ex) {
			throw new MargaritaDataException( ex );
		}
	}

}
