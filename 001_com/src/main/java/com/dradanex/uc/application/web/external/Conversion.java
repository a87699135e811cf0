package com.dradanex.uc.application.web.external;

/**
 * Conversion ranking types
 * 
 * - LastChoice - conversion from String is not rewarded
 * - Possible - in-precise conversion, woohoo we found something
 * - FirstChoice - precise conversion from String
 * - Perfect - no conversion from String
 * 
 */
public enum Conversion {
    /**
     * Declared best first; ConvertWeight counts each rank and never uses the ordinal.
     */
    Perfect, FirstChoice, Possible, LastChoice
}
