/*
 * Holds shared string prefixes as public constants; four end with a colon, the table prefix with a
 * dot.
 */
package com.dradanex.uc.engine.core;

public class EngineConstants {
	public static final String PREFIX_CHOICE 			= "CHOICE:";
	public static final String PREFIX_JUMP				= "JUMP:";
	public static final String PREFIX_MENU				= "MENU:";
	public static final String PREFIX_LANGUAGE			= "LANG:";

	public static final String PREFIX_TABLE				= "TABLE.";
}
