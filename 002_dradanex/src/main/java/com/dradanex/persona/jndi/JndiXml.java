/*
 * Maps the root <jndi> element to a list of datasource entries and manages their lifetime as a
 * group. startup checks and binds each entry in document order, and shutdown closes each entry's
 * pool, so startup must come first.
 */
package com.dradanex.persona.jndi;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import javax.naming.NamingException;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "jndi")
public class JndiXml
{
	@XmlElement(name = "datasource")
	private List<DataSourceXml> m_cDatabases;
	
    /**
     * Returns true when there are no datasource elements. It stops at the first invalid entry and
     * returns false, but entries bound before that point stay bound.
     */
    public boolean startup()
    {
    	boolean bRet = true;
    	
    	if (m_cDatabases != null)
    	{
    		// Set before any bind so that the binds below run with Jetty deep binding enabled.
    		System.setProperty("org.eclipse.jetty.jndi.deepBinding", "true");
    		
    		try
    		{
        		for (DataSourceXml c_oIter : m_cDatabases)
        		{
        			if (c_oIter.isValid())
        			{
        				c_oIter.bind();
        			}
        			else
        			{
        				bRet = false;
        				break;
        			}
        		}
    		}
    		catch (NamingException ex)
    		{
    			ex.printStackTrace(System.err);
    			bRet = false;
    		}
    	}
    	
        return(bRet);
    }
    
    public void shutdown()
    {
    	if (m_cDatabases != null)
    	{
    		for (DataSourceXml c_oIter : m_cDatabases)
    		{
    			c_oIter.shutdown();
    		}
    	}
    }
    
    @Override
    public String toString()
    {
    	final StringBuilder c_oBuf = new StringBuilder(1024);
    	
    	c_oBuf.append("Count: ").append(m_cDatabases.size());
    	
        return(c_oBuf.toString());
    }
}
