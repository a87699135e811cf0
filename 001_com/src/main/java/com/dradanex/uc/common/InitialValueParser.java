package com.dradanex.uc.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitialValueParser
{
	/**
	 * Both delimiters are two-character sequences, and String.split treats them as regular
	 * expressions. Neither contains regex metacharacters.
	 */
	private static final String m_rowDelimiter = "_;";
	private static final String m_cellDelimiter = "_,";

	/**
	 * Short rows are padded with "" up to columns. Longer rows are returned as split, so they can
	 * exceed columns. Example: "a_,b_;c" with columns 3 gives [a,b,""] and [c,"",""].
	 */
	public static List<String[]> getInitialValues(String data, int columns)
	{
		List<String[]> rows = new ArrayList<String[]>();
		String[] splitRows = data.split(m_rowDelimiter);
		for (String r : splitRows)
		{
			String[] splitCells = r.split(m_cellDelimiter);
			if (splitCells.length < columns)
			{
				String[] row = new String[columns];
				for (int i = 0; i < splitCells.length; i++)
				{
					row[i] = splitCells[i];
				}
				for (int i = splitCells.length; i < columns; i++)
				{
					row[i] = "";
				}
				rows.add(row);
			}
			else
			{
				rows.add(splitCells);
			}
		}
		return rows;
	}

	public static List<Map<Object, Object>> getTable2InitialValues(String data)
	{
		List<Map<Object, Object>> rows = new ArrayList<Map<Object, Object>>();
		// The first segment holds the attribute names and every later segment is a data row. Empty
		// or blank rows are skipped.
		String[] splitRows = data.split(m_rowDelimiter);
		// There are no rows if length is one. The first "row" is the attribute names,
		// hence the second check. Also don't add a row if it is length 0
		if (splitRows.length > 1)
		{
			// get the attribute names
			String[] attributes = splitRows[0].split(m_cellDelimiter);
			// clean up the names for spaces and such
			for (int i = 0; i < attributes.length; i++)
			{
				attributes[i] = attributes[i].trim();
			}
			for (int i = 1; i < splitRows.length; i++)
			{
				// To handle whitespace
				if (splitRows[i].trim().length() > 0)
				{
					Map<Object, Object> row = new HashMap<Object, Object>(attributes.length);

					// Limit -1 keeps trailing empty cells. Example: with header "id_,name", row
					// "7_," gives {id=7, name=""} instead of being discarded for having one cell.
					String[] splitCells = splitRows[i].split(m_cellDelimiter, -1);
					// verify the lengths are the same, discard rows that are different
					if (splitCells.length == attributes.length)
					{
						for (int j = 0; j < attributes.length; j++)
						{
							row.put(attributes[j], splitCells[j]);
						}
						rows.add(row);
					}
				}
			}
		}
		return rows;
	}

}
