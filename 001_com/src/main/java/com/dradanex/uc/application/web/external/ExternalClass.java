package com.dradanex.uc.application.web.external;

import com.dradanex.persona.IPersonaRequest;
import com.dradanex.persona.IPersonaResponse;
import com.dradanex.svcs.external.IServiceLocator2;
import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.data.INumberData;
import com.dradanex.svcs.itfc.data.IStringData;
import com.dradanex.svcs.itfc.data.IUserData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.application.external.MethodNotFoundException;
import com.dradanex.uc.application.web.services.ServiceLocator2;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.UserData;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the IExternalClass interface.  This is the class which
 * actually calls the methods of the external classes.
 */

public class ExternalClass implements IExternalClass
{
	private static Logger m_cLog = LoggerFactory.getLogger(ExternalClass.class);
	/**
	 * Lookup failures and exceptions from external methods go to this log under UcExecution, apart
	 * from the class's own debug log.
	 */
	private static Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);

	/**
	 * This supplies the instances for call and get, and the two cleanUp methods below forward to
	 * it.
	 */
	protected final LifeSupport m_cLife = new LifeSupport();

	/**
	 * Call an external class method.
	 *
	 * @param szUseCase   Use-case identifier
	 * @param szClass	 Class name
	 * @param szMethod	The method name
	 * @param cArguments  The array of arguments
	 * @param cReturnType The returning type
	 * @param cRequest	The current request
	 * @param cResponse   The current response
	 * @return Object
	 * @throws ClassNotFoundException  The specified class was not found
	 * @throws MethodNotFoundException The specified method was not found
	 * @throws FatalError Fatal error when calling the specified method
	 */
	public Object call(String szUseCase, String szClass, String szMethod, List<?> cArguments,
			Set<Class<?>> cReturnType, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
					throws ClassNotFoundException, MethodNotFoundException, FatalError
	{
		// Only sizes and presence are logged, never argument values.
		if (m_cLog.isDebugEnabled())
			m_cLog.debug("call(szClass - " + szClass + ", szMethod - " + szMethod + ", cArguments - Array["
					+ (cArguments == null ? "null" : String.valueOf(cArguments.size())) + "], cReturnTypes - Set("
					+ (cReturnType == null ? "null" : String.valueOf(cReturnType.size())) + "), cRequest - "
					+ (cRequest == null ? "null" : "ICorePersonaRequest") + ", cResponse - "
					+ (cResponse == null ? "null" : "ICorePersonaResponse") + ")");

		// Create the return value.

		Object cRetVal = null;

		ArrayList<Object> cArgs = null; // The array of arguments.

		// Null means no engine arguments. Otherwise the list is copied, so lookup and conversion
		// work on a list of their own.
		if (cArguments == null)
			cArgs = new ArrayList<Object>();
		else
			cArgs = new ArrayList<Object>(cArguments);

		// Find the expected class.

		Class<?> cClass = cRequest.getAppInfo().getClassLoader().loadClass(szClass);

		// Find the method which we must call.

		Method cMethod = findMethod(cClass, szMethod, cArgs, cReturnType);

		// If we found the method, execute it.

		if (cMethod != null)
		{

			// Non-static methods need an instance of the class.

			Object cTarget = null;
			// Static methods are invoked with a null target and never obtain an instance from
			// m_cLife.
			if (Modifier.isStatic(cMethod.getModifiers()) == false)
			{

				// Get the instance of the class which has the method.

				Class<?> cDeclaring = cMethod.getDeclaringClass();
				// A method found on a nested class is not declared by a supertype of cClass, so
				// its instance is requested under the nested class's binary name, such as
				// Outer$Inner. Methods declared on cClass or a superclass use szClass, so they
				// share the instance obtained for the requested class.
				String szTarget = cDeclaring.isAssignableFrom(cClass) ? szClass : cDeclaring.getName();
				// A null instance here is passed to invoke, which throws for an instance method,
				// and externalCall reports that through FatalError.throwError.
				cTarget = m_cLife.getClass(szUseCase, szTarget, cRequest, cResponse);

			}

			// Call the method and get the result.
			try
			{
				cRetVal = externalCall(cTarget, cMethod, convertArgs(cMethod, cArgs, cRequest, cResponse), cRequest,
						cResponse);

			}
			catch (MargaritaDataException e)
			{
				// Only MargaritaDataException is mapped here. NumberFormatException from parsing,
				// and any other runtime failure in convertArgs, pass through unchanged.
				FatalError.throwError("Error while converting arguments for" + "external call");
			}

		}
		else
		{
			EXECUTION.error("Could not find method " + szMethod + " for external call on the class " + szClass + ".");
			// The class loaded but no method fitted. A ClassNotFoundException from loadClass is
			// thrown earlier, without this log entry.
			throw new MethodNotFoundException();
		}

		return cRetVal;
	}

	/**
	 * Gets an external class instance.
	 *
	 * @param cRequest	The current request.
	 * @param cResponse   The current response.
	 * @param szUseCase   The use-case.
	 * @param cClass	  The expected class.
	 * @return an instance of the expected class
	 */
	@SuppressWarnings("unchecked")
	public <T extends Object> T get(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse,
			String szUseCase, Class<T> cClass) throws ClassNotFoundException
	{
		// All four arguments are required.
		ObjectValidator.notNull("cRequest", cRequest);
		ObjectValidator.notNull("cResponse", cResponse);
		ObjectValidator.notNull("szUseCase", szUseCase);
		ObjectValidator.notNull("cClass", cClass);

		// Get the name of the class.

		String szClass = cClass.getName();

		// Find the class into the collection

		T cValue = null;
		try
		{
			// Under erasure this cast checks nothing. An instance of another type fails with
			// ClassCastException at the caller's assignment.
			cValue = (T) m_cLife.getClass(szUseCase, szClass, cRequest, cResponse);

			// A missing instance and a FatalError from m_cLife both surface as
			// ClassNotFoundException, and the FatalError cause is not kept.
			if (cValue == null)
				throw new ClassNotFoundException();

		}
		catch (FatalError e)
		{
			throw new ClassNotFoundException();

		}

		return cValue;
	}

	/**
	 * A null or empty value becomes "0", so an empty field converts to zero instead of throwing
	 * NumberFormatException. Only an empty value counts: " " is passed through and fails to parse.
	 */
	private static String safeNumber(IStringData arg) throws MargaritaDataException
	{
		String szValue = arg.getValue();

		String szRet = "0";
		if (szValue != null && szValue.isEmpty() == false)
			szRet = szValue;

		return szRet;

	}

	/**
	 * Same default as above, taken from the number's string form.
	 */
	private static String safeNumber(INumberData arg) throws MargaritaDataException
	{
		String szValue = arg.getStringValue();

		String szRet = "0";
		if (szValue != null && szValue.isEmpty() == false)
			szRet = szValue;

		return szRet;

	}

	/**
	 * Converts parameter to the target class.
	 *
	 * @param cValue The value to convert.
	 * @param cType  The expected parameter type.
	 *
	 * @return The converted object
	 */
	private static Object convertTo(Object cValue, Class<?> cType) throws NumberFormatException, MargaritaDataException
	{

		// Check if we got a null value in.

		if (cValue == null)

			return null;

		// Get the class type of the value.

		Class<?> cActual = cValue.getClass();

		// Checks if the value is of the same class as the type.

		if (cType.isAssignableFrom(cActual))

			return cValue;

		// Check if we can convert the value into a byte.

		else if (cType.isAssignableFrom(byte.class))
		{

			// Convert from regular number.

			if (Byte.class.isAssignableFrom(cActual))

				return cValue;

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).byteValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).byteValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).byteValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).byteValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Byte.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				// Numeric sources above narrow by truncation, while text is range-checked. Integer
				// 300 becomes byte 44 (300 - 256), but "300" throws NumberFormatException, which
				// reaches the caller of call.
				return Byte.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Byte.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a Byte.

		else if (cType.isAssignableFrom(Byte.class))
		{

			// Convert from regular number.

			if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).byteValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).byteValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).byteValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).byteValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Byte.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))

				return Byte.valueOf(safeNumber((IStringData) cValue));

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))

				return Byte.valueOf(((INumberData) cValue).getStringValue());

			// Check if we got an I-something-data value in.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Byte.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a short.

		else if (cType.isAssignableFrom(short.class))
		{

			// Convert from regular number.

			if (Short.class.isAssignableFrom(cActual))

				return cValue;

			else if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).shortValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).shortValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).shortValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).shortValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Short.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Short.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Short.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a Short.

		else if (cType.isAssignableFrom(Short.class))
		{

			// Convert from regular number.

			if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).shortValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).shortValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).shortValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).shortValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Short.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Short.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Short.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a int.

		else if (cType.isAssignableFrom(int.class))
		{

			// Convert from regular number.

			if (Integer.class.isAssignableFrom(cActual))

				return cValue;

			else if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).intValue();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).intValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).intValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).intValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Integer.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Integer.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Integer.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a Integer.

		else if (cType.isAssignableFrom(Integer.class))
		{

			// Convert from regular number.

			if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).intValue();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).intValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).intValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).intValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Integer.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Integer.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Integer.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a long.

		else if (cType.isAssignableFrom(long.class))
		{

			// Convert from regular number.

			if (Long.class.isAssignableFrom(cActual))

				return cValue;

			else if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).longValue();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).longValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).longValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).longValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Long.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Long.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Long.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a Long.

		else if (cType.isAssignableFrom(Long.class))
		{

			// Convert from regular number.

			if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).longValue();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).longValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).longValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).longValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Long.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Long.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Long.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a float.

		else if (cType.isAssignableFrom(float.class))
		{

			// Convert from regular number.

			if (Float.class.isAssignableFrom(cActual))

				return cValue;

			else if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).floatValue();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).floatValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).floatValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).floatValue();

			else if (Double.class.isAssignableFrom(cActual))

				return ((Double) cValue).floatValue();

			else if (BigDecimal.class.isAssignableFrom(cActual))

				return ((BigDecimal) cValue).floatValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).floatValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Float.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				// Conversions to float can lose precision because float holds 24 significant bits.
				// For example, Long 16777217 becomes 1.6777216E7.
				return Float.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Float.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a Float.

		else if (cType.isAssignableFrom(Float.class))
		{

			// Convert from regular number.

			if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).floatValue();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).floatValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).floatValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).floatValue();

			else if (Double.class.isAssignableFrom(cActual))

				return ((Double) cValue).floatValue();

			else if (BigDecimal.class.isAssignableFrom(cActual))

				return ((BigDecimal) cValue).floatValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).floatValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Float.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Float.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Float.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a double.

		else if (cType.isAssignableFrom(double.class))
		{

			// Convert from regular number.

			if (Double.class.isAssignableFrom(cActual))

				return cValue;

			else if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).doubleValue();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).doubleValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).doubleValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).doubleValue();

			else if (Float.class.isAssignableFrom(cActual))

				return ((Float) cValue).doubleValue();

			else if (BigDecimal.class.isAssignableFrom(cActual))

				return ((BigDecimal) cValue).doubleValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).doubleValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Double.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Double.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Double.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a Double.

		else if (cType.isAssignableFrom(Double.class))
		{

			// Convert from regular number.

			if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).doubleValue();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).doubleValue();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).doubleValue();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).doubleValue();

			else if (Float.class.isAssignableFrom(cActual))

				return ((Float) cValue).doubleValue();

			else if (BigDecimal.class.isAssignableFrom(cActual))

				return ((BigDecimal) cValue).doubleValue();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return ((BigInteger) cValue).doubleValue();

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return Double.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Double.valueOf(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return Double.valueOf(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a BigInteger.

		else if (cType.isAssignableFrom(BigInteger.class))
		{

			// Convert from regular number.

			if (Byte.class.isAssignableFrom(cActual))

				return new BigInteger((((Byte) cValue)).toString());

			else if (Short.class.isAssignableFrom(cActual))

				return new BigInteger((((Short) cValue)).toString());

			else if (Integer.class.isAssignableFrom(cActual))

				return new BigInteger((((Integer) cValue)).toString());

			else if (Long.class.isAssignableFrom(cActual))

				return new BigInteger((((Long) cValue)).toString());

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return new BigInteger((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return new BigInteger(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				// The text must be an integer here; "1.5" or "1e3" throws NumberFormatException.
				return new BigInteger(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a BigDecimal.

		else if (cType.isAssignableFrom(BigDecimal.class))
		{

			// Convert from regular number.

			if (Byte.class.isAssignableFrom(cActual))

				return new BigDecimal(((Byte) cValue).byteValue());

			else if (Short.class.isAssignableFrom(cActual))

				return new BigDecimal(((Short) cValue).shortValue());

			else if (Integer.class.isAssignableFrom(cActual))

				return new BigDecimal(((Integer) cValue).intValue());

			else if (Long.class.isAssignableFrom(cActual))

				return new BigDecimal(((Long) cValue).longValue());

			else if (Float.class.isAssignableFrom(cActual))

				return new BigDecimal(((Float) cValue).floatValue());

			else if (Double.class.isAssignableFrom(cActual))

				return new BigDecimal(((Double) cValue).doubleValue());

			else if (BigInteger.class.isAssignableFrom(cActual))

				return new BigDecimal(((BigInteger) cValue).toString());

			// Convert from string.

			else if (String.class.isAssignableFrom(cActual))

				return new BigDecimal((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				// The Float and Double sources above keep the exact binary value. Double 0.1
				// becomes 0.1000000000000000055511151231257827021181583404541015625, whereas the
				// text "0.1" stays 0.1.
				return new BigDecimal(safeNumber((IStringData) cValue));

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				return new BigDecimal(safeNumber((INumberData) cValue));

			}

		}

		// Check if we can convert the value into a boolean.

		else if (cType.isAssignableFrom(boolean.class))
		{

			// Convert from regular data type.

			if (Boolean.class.isAssignableFrom(cActual))

				return cValue;

			// Convert from String.

			else if (String.class.isAssignableFrom(cActual))

				return Boolean.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				// Boolean.valueOf gives true only for "true" in any letter case. Null, "" or "yes"
				// all give false. No "0" default is applied here.
				return Boolean.valueOf(((IStringData) cValue).getValue());

			}

		}

		// Check if we can convert the value into a Boolean.

		else if (cType.isAssignableFrom(Boolean.class))
		{

			// Convert from String.

			if (String.class.isAssignableFrom(cActual))

				return Boolean.valueOf((String) cValue);

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				return Boolean.valueOf(((IStringData) cValue).getValue());

			}

		}

		// Check if we can convert the value into a String.

		else if (cType.isAssignableFrom(String.class))
		{

			// Convert from regular data.

			if (Byte.class.isAssignableFrom(cActual))

				return ((Byte) cValue).toString();

			else if (Short.class.isAssignableFrom(cActual))

				return ((Short) cValue).toString();

			else if (Integer.class.isAssignableFrom(cActual))

				return ((Integer) cValue).toString();

			else if (Long.class.isAssignableFrom(cActual))

				return ((Long) cValue).toString();

			else if (Float.class.isAssignableFrom(cActual))

				return ((Float) cValue).toString();

			else if (Double.class.isAssignableFrom(cActual))

				return ((Double) cValue).toString();

			else if (Boolean.class.isAssignableFrom(cActual))

				return ((Boolean) cValue).toString();

			else if (BigDecimal.class.isAssignableFrom(cActual))

				return ((BigDecimal) cValue).toPlainString();

			else if (BigInteger.class.isAssignableFrom(cActual))

				return new BigDecimal(((BigInteger) cValue).toString()).toString();

			// Convert from IStringData.

			else if (IStringData.class.isAssignableFrom(cActual))
			{

				// The value is returned as is, so null or empty reaches the method unchanged. The
				// "0" default of safeNumber applies only to numeric targets. BigDecimal sources
				// above use toPlainString, so 1E+3 becomes "1000" rather than "1E+3".
				return ((IStringData) cValue).getValue();

			}

			// Convert from INumberData.

			else if (INumberData.class.isAssignableFrom(cActual))
			{

				// The list case that follows returns "" when the selection is null and the single
				// value when exactly one is selected. Any other count, including an empty array,
				// goes to FatalError.throwError.
				return ((INumberData) cValue).getStringValue();

			}

			// Convert from IListData.

			else if (IListData.class.isAssignableFrom(cActual))
			{

				// Check if it is an IListData.

				if (IListData.class.isAssignableFrom(cActual))
				{

					// Get the currently selected value.

					String aValue[] = ((IListData) cValue).getSelectedValue();

					// Check if we got anything in.

					if (aValue == null)

						return "";

					else if (aValue.length == 1)

						return aValue[0];

					else

						FatalError.throwError(m_cLog, "converTo", "Cannot convert list to String, multiple values are selected.");

				}

			}

		}

		// Check if we can convert the value into a String[].

		else if (cType.isAssignableFrom(String[].class))
		{

			// Convert from IListData.

			if (IListData.class.isAssignableFrom(cActual))
			{

				// Get the currently selected value.

				String aValue[] = ((IListData) cValue).getSelectedValue();

				// Check if we got anything in.

				if (aValue == null)

					return new String[0];

				else

					return aValue;

			}

		}

		else
		{

			// Reached only when the parameter type matches none of the supported targets and the
			// value is not directly assignable to it, for example a custom class given a String.
			FatalError.throwError(m_cLog, "converTo", "Unhandled parameter class on method [" + cType.getName() + "]");

		}

		// Reached when the parameter type has a branch but the value's type does not, for example
		// a Double or BigDecimal for an int or Long parameter, or a number for a boolean. Branch
		// order also decides the target for wide types. A Number parameter is assignable from
		// Byte, so a String value for it is parsed as a Byte.
		FatalError.throwError(m_cLog, "convertTo", "Unhandled conversion from [" + cActual.getName() + "] to ["
				+ cType.getName() + "]");

		return null;

	}

	/**
	 * Builds the argument array for the method, injecting the framework objects
	 * and converting the engine arguments to the parameter types.
	 *
	 * @param cMethod   The calling method.
	 * @param cArgs	 The arguments from the engine.
	 * @param cRequest  The current request.
	 * @param cResponse The current response.
	 * 
	 * @return The arguments converted.
	 */
	protected Object[] convertArgs(Method cMethod, List<?> cArgs, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
			throws FatalError, MargaritaDataException
	{
		if (m_cLog.isDebugEnabled())
			m_cLog.debug("convertArgs(cMethod - " + cMethod.getName() + ", cArgs - List("
					+ (cArgs == null ? "null" : String.valueOf(cArgs.size())) + "), cRequest - "
					+ (cRequest == null ? "null" : "ICorePersonaRequest") + ", cResponse - "
					+ (cResponse == null ? "null" : "ICorePersonaResponse") + ")");

		// cRequest must be non-null; call has already dereferenced it when loading the class.
		IApplicationInfo cAppInfo = cRequest.getAppInfo();

		// Create the array of arguments to be return.

		Object aParms[] = null;

		// Get the array of types required by the external class method.

		Class<?> acMethodParms[] = cMethod.getParameterTypes();

		// Only build the arguments when the method takes parameters.

		if (acMethodParms.length > 0)
		{

			// Index of the next engine argument to convert.

			int nArg = 0;

			// The array of parameters to pass.

			aParms = new Object[acMethodParms.length];

			// Go through the array of parameters.

			for (int i = 0; i < aParms.length; i++)
			{

				// Checks if we have a IServiceLocator. In that case, create
				// a new instance of the ServiceLocator and move to the next parameter.

				if (acMethodParms[i].equals(IServiceLocator2.class))
				{

					// Create the new instance of the ServiceLocator2 class.

					aParms[i] = new ServiceLocator2(cAppInfo);

				}

				else if (acMethodParms[i].equals(IUserData.class))
				{

					// Create the new instance of the UserData class.

					aParms[i] = new UserData(cRequest, cResponse);

				}

				// Inject the user's engine language as the locale.

				else if (acMethodParms[i].equals(Locale.class))
				{

					// The locale is taken from the session user's "engine_language" object. It is
					// null when none is stored, and a stored object that is not a Locale fails the
					// cast.
					aParms[i] = (Locale) Session.getUser().retrieveObject("engine_language");

				}

				// Inject the IPersonaRequest instance as a method parameter.

				else if (acMethodParms[i].equals(IPersonaRequest.class))
				{

					aParms[i] = cRequest;

				}

				// Inject the IPersonaResponse instance as a method parameter.

				else if (acMethodParms[i].equals(IPersonaResponse.class))
				{

					aParms[i] = cResponse;

				}

				// Inject the wrapped servlet request as a method parameter.

				else if (acMethodParms[i].equals(HttpServletRequest.class) ||
						acMethodParms[i].equals(ServletRequest.class))
				{

					// Both the HTTP and the plain servlet types receive the same wrapped request.
					// The same applies to responses below.
					aParms[i] = cRequest.getWrappedRequest();

				}

				// Inject the wrapped servlet response as a method parameter.

				else if (acMethodParms[i].equals(HttpServletResponse.class) || acMethodParms[i].equals(ServletResponse.class))
				{

					aParms[i] = cResponse.getWrappedResponse();

				}

				else
				{

					// Only parameters whose type is not one of the injected framework types above
					// take engine arguments, and they take them in order. Matching uses equals, so
					// a parameter declared as Object, or as a subtype of an injected type, is not
					// injected and takes the next engine argument instead. The engine arguments
					// must cover every such parameter. A null engine argument stays null, and for
					// a primitive parameter invoke then rejects it.
					aParms[i] = convertTo(cArgs.get(nArg), acMethodParms[i]);

					// This is the only place the index advances. Example: for (IServiceLocator2,
					// String, Locale, int) with engine arguments ["a", "5"], the String gets "a"
					// and the int gets 5. Any surplus engine arguments are ignored.
					nArg++;

				}

			}

		}

		if (m_cLog.isDebugEnabled())
			m_cLog.debug("convertArgs() => " + (aParms == null ? "null" : "Array[" + aParms.length + "]"));

		// This is null when the method takes no parameters; Method.invoke accepts null for an
		// empty argument list.
		return aParms;
	}

	/**
	 * Calling and external class method.
	 *
	 * @param cClass	The class to use.
	 * @param cMethod   The method to call.
	 * @param aArgs	 The arguments of the method.
	 * @param cRequest  The current request.
	 * @param cResponse The current response.
	 * @return The return object from the call
	 */
	protected Object externalCall(Object cClass, Method cMethod, Object[] aArgs,
			ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError
	{

		if (m_cLog.isDebugEnabled())
			m_cLog.debug("externalCall(cClass - " + (cClass != null ? cClass.getClass().getName() : "null")
					+ ", cMethod - " + (cMethod != null ? cMethod.getName() : "null") + ", aArgs - Array["
					+ (aArgs == null ? 0 : aArgs.length) + "], cRequest - "
					+ (cRequest == null ? "null" : "ICorePersonaRequest") + ", cResponse - "
					+ (cResponse == null ? "null" : "ICorePersonaResponse") + ")");

		// Create the return value object.

		Object cRetVal = null;

		// Attempt to call the method with the defined values.

		Thread thread = Thread.currentThread();
		ClassLoader ccl = thread.getContextClassLoader();
		// The external code runs with the application's class loader as its context loader, so
		// lookups through the context loader find application classes. The finally block restores
		// the caller's loader even when invoke throws.
		thread.setContextClassLoader(cRequest.getAppInfo().getClassLoader());
		try
		{
			// Call the method.
			long start = System.nanoTime();
			// cClass is null for static methods, and invoke ignores the target then.
			cRetVal = cMethod.invoke(cClass, aArgs);
			long end = System.nanoTime();
			// Recorded only when invoke returns normally. The time covers the method alone, not
			// argument conversion.
			Session.getRequest().getPerformanceWrapper().addExternalTime(end - start);

		}
		catch (InvocationTargetException cEx)
		{

			// The called method threw an exception.

			Throwable cCause = cEx.getTargetException();

			String szMsg = "InvocationTargetException";

			if (cCause != null && cCause.getMessage() != null)

				szMsg = cCause.getMessage();

			// An exception thrown by the external method is logged and swallowed, not rethrown.
			// externalCall then returns null, the same as a method that returned null, and no
			// timing is recorded.
			m_cLog.warn("External class threw exception: " + szMsg, cCause);

			EXECUTION.error(szMsg);

		}
		catch (Throwable cEx)
		{

			// Any other failure while calling is fatal.

			FatalError.throwError(m_cLog, "externalCall", "Problem calling the method!");

		}
		finally
		{
			thread.setContextClassLoader(ccl);
		}

		if (m_cLog.isDebugEnabled())
			m_cLog.debug("externalCall() => " + (cRetVal == null ? "NULL" : cRetVal.getClass().getName()));

		return cRetVal;

	}

	/**
	 * Finds the method that matches the arguments and the name and returns
	 * a Method object representing it.
	 *
	 * After we have found a valid method, we must be sure that the data we have
	 * will be compatible with the class methods.
	 *
	 * @param cClass	The class to search, including its public nested classes.
	 * @param szName	The name of the method.
	 * @param cArgs	 The arguments of the method.
	 * @param cReturn   The return value of the method.
	 * @return the method found if any
	 */
	protected Method findMethod(Class<?> cClass, String szName, List<?> cArgs, Set<Class<?>> cReturn)
			throws FatalError
	{

		if (m_cLog.isDebugEnabled())
			m_cLog.debug("findMethod(cClass - Class(" + (cClass != null ? cClass.getName() : "null") + "), szName - "
					+ (szName != null ? szName : "null") + ", cArgs - List(" + (cArgs != null ? cArgs.size() : 0)
					+ "), cReturn - Set(" + (cReturn != null ? cReturn.size() : 0) + "))");

		// Define the return value.

		Method cMethod = null;

		// Contains the current best importance value.

		ConvertWeight cConvert = null;

		// Allow for externals that are just nested.
		LinkedList<Class<?>> classes = new LinkedList<Class<?>>();
		classes.add(cClass);
		// getClasses returns only public member classes, including inherited ones. The loop below
		// never adds more, so only one level of nesting is searched.
		classes.addAll(Arrays.asList(cClass.getClasses()));

		// A null cReturn accepts any return type. Otherwise the declared return type must be in
		// the set exactly, so a boxed or narrower type does not match.
		while (classes.size() > 0)
		{
			// Get the list of methods for the application class proxy.

			Method aMethod[] = classes.removeFirst().getMethods();

			// Go through the methods and find the one we are looking for.

			for (int i = 0; i < aMethod.length; i++)
			{

				// Check if we got the method.

				if (aMethod[i].getName().equals(szName))
				{

					// Check if we are interested in the returning
					// value of the method. If we are then we must be sure
					// that this is the right method to call.

					if (cReturn == null || cReturn.contains(aMethod[i].getReturnType()))
					{

						// Create the class weight.

						ConvertWeight cNewConvert =
								ConvertWeight.calc(cArgs, aMethod[i].getParameterTypes());

						// Check if the importance is acceptable.

						if (cNewConvert != null)
						{

							// The null check on cMethod comes first, so compareTo never sees a
							// null cConvert. Only a strictly greater weight replaces the current
							// choice, so on a tie the first candidate found wins. Methods of
							// cClass come before those of its nested classes, and within one class
							// they come in the order getMethods returns, which is not defined.
							if (cMethod == null || cNewConvert.compareTo(cConvert) > 0)
							{

								// Set the method and the importance.

								cMethod = aMethod[i];

								cConvert = cNewConvert;

							}

						}

					}

				}

			}
		}
		// This is null when no public method has this name, an accepted return type and a non-null
		// weight. call turns that into MethodNotFoundException.
		return cMethod;

	}

	@Override
	public void cleanUpRequest(ICorePersonaRequest request, ICorePersonaResponse response)
	{
		m_cLife.cleanUpRequest(request, response);
	}

	@Override
	public void cleanUpUseCase(UserInfo info, ActiveUsecase uc)
	{
		m_cLife.cleanUpUseCase(info, uc);
	}
}
