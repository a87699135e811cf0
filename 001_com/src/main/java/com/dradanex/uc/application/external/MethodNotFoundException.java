package com.dradanex.uc.application.external;

/**
 * Method not found exception
 * 
 */
public class MethodNotFoundException extends Exception {
    /**
     * Fixed so serialized instances stay readable across rebuilds of this class.
     */
    private static final long serialVersionUID = 1L;
}
