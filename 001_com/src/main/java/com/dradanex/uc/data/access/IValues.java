/*
 * Declares a named value store with store, retrieve, delete and exists, each of which may raise
 * FatalError.
 */
package com.dradanex.uc.data.access;

import com.dradanex.uc.error.FatalError;

public interface IValues {
    public void store(String szName, Object cValue) throws FatalError;
    public Object retrieve(String szName) throws FatalError;
    public void delete(String szName) throws FatalError;
    public boolean exists(String szName) throws FatalError;
}
