package com.dradanex.svcs.external;

import java.io.File;

/**
 * Locates files relative to the application directory; getFile returns
 * null when the file does not exist.
 */
public interface IFileLocator
{
  File getFile(String name);
}
