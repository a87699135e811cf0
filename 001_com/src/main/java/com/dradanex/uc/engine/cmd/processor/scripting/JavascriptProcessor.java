/*
 * Runs, compiles and name-checks JavaScript through Rhino. The constructor builds one sealed
 * standard scope. processScript puts a new scope over it for each call, binds each data object
 * under its map key, evaluates the script and returns the result as a string. Script errors are
 * logged and rethrown as ValidationError. Every method enters a Context and exits it in finally,
 * because Rhino ties a context to the current thread.
 */
package com.dradanex.uc.engine.cmd.processor.scripting;

import com.dradanex.svcs.itfc.data.IMargaritaData;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.ValidationError;

import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes JavaScript with Mozilla Rhino.  One instance is shared by all
 * requests: the sealed standard scope is created once, and each call runs in
 * a fresh scope on top of it that holds the call's variables.
 */
public class JavascriptProcessor
  extends AbstractScriptProcessor
{
  private static final Logger m_cLog = LoggerFactory.getLogger(JavascriptProcessor.class);

  private static final String SOURCE_NAME = "Script";

  private static final Set<String> RESERVED_WORDS = Set.of(
    "break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete",
    "do", "else", "enum", "export", "extends", "false", "finally", "for", "function", "if",
    "import", "in", "instanceof", "let", "new", "null", "return", "super", "switch", "this",
    "throw", "true", "try", "typeof", "var", "void", "while", "with", "yield");

  private final ScriptableObject m_cSharedScope;

  public JavascriptProcessor()
  {
    Context cContext = Context.enter();
    try
    {
      // The second argument seals the standard objects, so no script can change the built-ins that
      // every call shares through its prototype.
      m_cSharedScope = cContext.initStandardObjects(null, true);
    }
    finally
    {
      Context.exit();
    }
  }

  @Override
  public String processScript(final String szScript, final Map<String, IMargaritaData> vDataObjects)
    throws ValidationError, FatalError
  {
    Context cContext = Context.enter();
    try
    {
      Scriptable cScope = cContext.newObject(m_cSharedScope);
      // Lookups that miss this scope fall through to the shared one. The null parent makes this
      // scope the top level, so a script's globals land here and are dropped with it.
      cScope.setPrototype(m_cSharedScope);
      cScope.setParentScope(null);

      if (vDataObjects != null)
      {
        for (Map.Entry<String, IMargaritaData> cEntry : vDataObjects.entrySet())
        {
          ScriptableObject.putProperty(cScope, cEntry.getKey(), Context.javaToJS(cEntry.getValue(), cScope));
        }
      }

      Object cResult = cContext.evaluateString(cScope, szScript, SOURCE_NAME, 1, null);
      // A script ending in a call that returns nothing, for example, gives an empty string here.
      if (cResult == null || cResult instanceof Undefined)
      {
        return "";
      }
      return Context.toString(cResult);
    }
    catch (RhinoException cEx)
    {
      m_cLog.info("processScript(String,Map) - Script error: " + cEx.getMessage());
      throw new ValidationError("Script error: " + cEx.getMessage(), cEx);
    }
    finally
    {
      Context.exit();
    }
  }

  @Override
  public boolean validateScript(final String szScript)
  {
    if (szScript == null)
    {
      return false;
    }

    Context cContext = Context.enter();
    try
    {
      // Compiling without running checks the syntax without side effects; syntax errors arrive as
      // EvaluatorException.
      cContext.compileString(szScript, SOURCE_NAME, 1, null);
      return true;
    }
    catch (EvaluatorException cEx)
    {
      m_cLog.debug("validateScript(String) - Compilation error: " + cEx.getMessage());
      return false;
    }
    finally
    {
      Context.exit();
    }
  }

  @Override
  public boolean isValidVariableName(final String szVariableName)
  {
    // A word such as "class" is made of valid identifier characters, yet it cannot name a
    // variable.
    if (szVariableName == null || szVariableName.length() == 0 || RESERVED_WORDS.contains(szVariableName))
    {
      return false;
    }
    // Java identifier rules are used: "_x" and "$x" pass, "2x" fails here, and "a-b" fails in the
    // loop at index 1.
    if (!Character.isJavaIdentifierStart(szVariableName.charAt(0)))
    {
      return false;
    }
    for (int i = 1; i < szVariableName.length(); ++i)
    {
      if (!Character.isJavaIdentifierPart(szVariableName.charAt(i)))
      {
        return false;
      }
    }
    return true;
  }
}
