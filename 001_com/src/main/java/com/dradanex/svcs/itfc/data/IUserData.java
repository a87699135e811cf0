package com.dradanex.svcs.itfc.data;

import com.dradanex.persona.IPersonaRequest;
import com.dradanex.persona.IPersonaResponse;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The current user's view of a use case: its data objects, request,
 * response, locale and actors.
 */
public interface IUserData
{
  IListData getListObject(String szName);
  IStringData getStringObject(String szName);
  ITable2Data getTable2Object(String szName);
  IFileObjectData getFileObject(String szName);
  INumberData getNumberObject(String szName);
  IStructureData getStructureObject(String szName);
  IPersonaRequest getPersonaRequest();
  IPersonaResponse getPersonaResponse();
  Map<?, ?> getExternalObjects();
  <T> T getJavaObj(Class<T> cClass) throws ClassNotFoundException;
  String getUseCase();
  Locale getLocale();
  Set<String> getActors();
}
