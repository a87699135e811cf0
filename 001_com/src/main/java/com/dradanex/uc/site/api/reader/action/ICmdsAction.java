/*
 * Command action holding command XML elements, string conditions with a default, and a role-based
 * access check.
 */
package com.dradanex.uc.site.api.reader.action;

import com.dradanex.uc.file.xml.XmlElement;

import java.util.List;
import java.util.Map;

public interface ICmdsAction extends IBaseAction
{
    public List<XmlElement> getCommands();

    public Map<String,String> getConditions();

    public String getDefault();

    public boolean isAccessable( String[] aRoles );
}
