/*
 * Describes one JNDI data source read from XML through JAXB field binding, and turns it into a
 * pooled JDBC DataSource. A caller first checks the entry with isValid, then calls bind. bind
 * builds a DriverManager connection factory from the class, url and credentials, and wraps it in a
 * poolable factory with an optional validation query. It then creates a GenericObjectPool limited
 * by max and binds a PoolingDataSource into JNDI under the given name. The pool is kept in a field
 * so that shutdown can close it later, which means shutdown only works after bind has run.
 */
package com.dradanex.persona.jndi;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.dbcp2.ConnectionFactory;
import org.apache.commons.dbcp2.DriverManagerConnectionFactory;
import org.apache.commons.dbcp2.PoolableConnection;
import org.apache.commons.dbcp2.PoolableConnectionFactory;
import org.apache.commons.dbcp2.PoolingDataSource;
import org.apache.commons.pool2.ObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataSourceXml 
{
	/**
	 * Becomes the JNDI name below java:comp/env/. The collapsing adapter trims the value and
	 * squeezes inner whitespace, so " jdbc/db " is read as "jdbc/db".
	 */
	@XmlAttribute(name = "name")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	private String m_szJndi = null;
	
	@XmlElement(name = "class")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	private String m_szClass = null;
	
	@XmlElement(name = "url")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	private String m_szUrl = null;
	
	@XmlElement(name = "username")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	private String m_szUser = null;
	
	@XmlElement(name = "password")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	private String m_szPassword = null;
	
	@XmlElement(name = "validation")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	private String m_szValidation = null;
	
	/**
	 * When the element is absent, this stays null and the pool keeps the GenericObjectPoolConfig
	 * default for its total size.
	 */
	@XmlElement(name = "max")
	private Integer m_iMax = null;
	
	/**
	 * JAXB skips this field; it is set only by bind and read only by shutdown.
	 */
	@XmlTransient
	private ObjectPool<PoolableConnection> m_cPool = null;
	
	private ConnectionFactory createFactory()
	{
		// Load the driver class so it registers itself with the DriverManager
		try
		{
			// A failure here is printed and then ignored, so the factory is still built and any
			// missing driver is not reported by this method.
			Class.forName(m_szClass).newInstance();
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.err);
		}
		
		final Properties c_oProp = new Properties();
		
		// An empty user or password counts as absent, so no key is added and the driver sees no
		// such property.
		if ((m_szUser != null) && (m_szUser.length() > 0))
		{
			c_oProp.put("user", m_szUser);
		}
		
		if ((m_szPassword !=null) && (m_szPassword.length() > 0))
		{
			c_oProp.put("password", m_szPassword);
		}
		
		return(new DriverManagerConnectionFactory(m_szUrl, c_oProp));
	}
	
	private PoolableConnectionFactory getPoolableFactory()
	{
		final ConnectionFactory    c_oFactory  = createFactory();
		// The null argument leaves the poolable factory without a JMX name.
		final PoolableConnectionFactory c_oRet = new PoolableConnectionFactory(c_oFactory, null);
		
		if (m_szValidation != null)
		{
			 c_oRet.setValidationQuery(m_szValidation);
		}
		
		return(c_oRet);
	}
	
	public boolean isValid()
	{
		boolean bRet = true;
		
		// When the name is missing, the other checks are skipped because their messages need the
		// name. The class and url checks are independent, so both problems are reported in a
		// single call.
		if ((m_szJndi == null) || (m_szJndi.length() == 0) )
		{
			System.err.println("One of the JNDI data sources does not have a name attribute.");
			bRet = false;
		}
		else
		{
			if ((m_szClass == null) || (m_szClass.length() == 0))
			{
				System.err.println("Data source " + m_szJndi + " does not have a <class> element.");
				bRet = false;
			}
			
			if ((m_szUrl == null) || (m_szUrl.length() == 0))
			{
				System.err.println("Data source " + m_szJndi + " does not have a <url> element.");
				bRet = false;
			}
		}
		
		return(bRet);
	}
	
	public void bind() throws NamingException
	{
		final PoolableConnectionFactory c_oFactory = getPoolableFactory();
		final GenericObjectPoolConfig   c_oConfig  = new GenericObjectPoolConfig();

		if (m_iMax != null) c_oConfig.setMaxTotal(m_iMax);
		
		m_cPool = new GenericObjectPool<PoolableConnection>(c_oFactory, c_oConfig);
		// The factory and the pool refer to each other; without setPool the factory has no pool to
		// hand its pooled connections back to.
		c_oFactory.setPool(m_cPool);
		
		final InitialContext                c_oContext = new InitialContext();
		final PoolingDataSource<PoolableConnection> c_oSource  = new PoolingDataSource<PoolableConnection>(m_cPool);
		
		// A name of "jdbc/db" is bound as java:comp/env/jdbc/db. JndiXml sets Jetty's deepBinding
		// property before calling this.
		c_oContext.bind("java:comp/env/" + m_szJndi, c_oSource);
	}
	
	public void shutdown()
	{
		// Throws if bind has not run, because the pool is still null.
		m_cPool.close();
	}
	
	@Override
	public String toString()
	{
		// The password and max values are left out of the text.
		final StringBuilder c_oBuf = new StringBuilder(1024);
		
		c_oBuf.append("Name       : ").append(m_szJndi).append('\n');
		c_oBuf.append("Class      : ").append(m_szClass).append('\n');
		c_oBuf.append("URL        : ").append(m_szUrl).append('\n');
		c_oBuf.append("Name       : ").append(m_szUser).append('\n');
		c_oBuf.append("Validation : ").append(m_szValidation);
		
		return(c_oBuf.toString());
	}
}
