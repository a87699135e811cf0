/*
 * Supplies a URL stream handler whose connections are ClassPathConnection objects built from the
 * requested URL.
 */
package com.dradanex.persona.classpath;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler
{
	public Handler()
	{
	}

	protected URLConnection openConnection(URL url) throws IOException
	{
		return(new ClassPathConnection(url));
	}
}
