/*
 * Base for table transforms. It fixes the kind at construction, and each subclass supplies the
 * string that getValue yields for that kind.
 */
package com.dradanex.uc.data.table2.transforms;

public abstract class Transform
{
	public enum TYPE
	{
		HIDE_ROW
		, DISABLE_LINK
		, HIDE_OBJECT
		, REDIRECT_LINK
		, MODIFY_ROW_VALUE
		, ROW_TAG
		, CELL_TAG
	}

	private final TYPE m_eType;

	protected Transform(TYPE eType)
	{
		m_eType = eType;
	}

	public TYPE getType()
	{
		return(m_eType);
	}

	public abstract String getValue();
}
