/*
 * Resolves a path string to a File when a chart is drawn.
 */
package com.dradanex.uc.data.chart;

import java.io.File;

public interface IFileProvider {
	
	File getFile(String path);
}
