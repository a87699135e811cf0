/*
 * Scores how well a list of argument values fits one method's parameter types, so that candidate
 * methods can be ranked. calc walks the parameter types and skips the types in INTERNAL without
 * consuming an argument. For each remaining pair it asks findConversion for a Conversion tier and
 * counts how many of each tier were needed. findConversion checks direct assignability first and
 * then the WEIGHT table of allowed conversions. compareTo orders the counts so that the weight
 * needing fewer weak conversions compares greater. calc returns null when the argument count does
 * not fit or any argument cannot be converted.
 */
package com.dradanex.uc.application.web.external;

import com.dradanex.persona.IPersonaRequest;
import com.dradanex.persona.IPersonaResponse;
import com.dradanex.svcs.external.IServiceLocator2;
import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.data.INumberData;
import com.dradanex.svcs.itfc.data.IStringData;
import com.dradanex.svcs.itfc.data.IUserData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Rank conversions; a better match compares greater.
 * 
 */
public class ConvertWeight implements Comparable<ConvertWeight> {
    /**
     * Parameter types that receive no value from the argument list; matched by identity, so
     * subclasses or implementations of these types are not treated as internal.
     */
    private static final HashSet<Class<?>> INTERNAL;

    /**
     * Primitive types, which cannot accept a null argument.
     */
    private static final HashSet<Class<?>> NON_OBJECTS;
    
    static {
        
        // Define list of internal classes
        INTERNAL = new HashSet<Class<?>>();
        INTERNAL.add(IServiceLocator2.class);
        INTERNAL.add(IUserData.class);
        INTERNAL.add(Locale.class);
        INTERNAL.add(IPersonaRequest.class);
        INTERNAL.add(IPersonaResponse.class);
        INTERNAL.add(HttpServletRequest.class);
        INTERNAL.add(ServletRequest.class);
        INTERNAL.add(HttpServletResponse.class);
        INTERNAL.add(ServletResponse.class);
        
        // Configuration for non-objects, i.e., numbers
        NON_OBJECTS = new HashSet<Class<?>>();
        NON_OBJECTS.add(byte.class);
        NON_OBJECTS.add(short.class);
        NON_OBJECTS.add(int.class);
        NON_OBJECTS.add(long.class);
        NON_OBJECTS.add(float.class);
        NON_OBJECTS.add(double.class);
        NON_OBJECTS.add(boolean.class);
        NON_OBJECTS.add(char.class);
    }

    /**
     * The outer key is matched against the argument's class by assignability and the inner key
     * against the parameter type; the value is the tier of that conversion. A pair covered neither
     * by assignability nor by this table cannot be converted.
     */
    private static final HashMap<Class<?>, HashMap<Class<?>, Conversion>> WEIGHT;

    static {
        WEIGHT = new HashMap<Class<?>, HashMap<Class<?>, Conversion>>();

        // Each block builds the rankings for one source class and registers it; reusing the
        // variable is harmless because each block starts with a new map.
        HashMap<Class<?>, Conversion> rankings = new HashMap<Class<?>, Conversion>();
        // A BigDecimal value reaches the floating types only as Possible and has no integer
        // entries, so a BigDecimal argument cannot fill an int parameter.
        rankings.put(Double.class, Conversion.Possible);
        rankings.put(double.class, Conversion.Possible);
        rankings.put(Float.class, Conversion.Possible);
        rankings.put(float.class, Conversion.Possible);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(BigDecimal.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        rankings.put(Byte.class, Conversion.Possible);
        rankings.put(byte.class, Conversion.Possible);
        rankings.put(Short.class, Conversion.Possible);
        rankings.put(short.class, Conversion.Possible);
        rankings.put(Integer.class, Conversion.Possible);
        rankings.put(int.class, Conversion.Possible);
        rankings.put(Long.class, Conversion.Possible);
        rankings.put(long.class, Conversion.Possible);
        rankings.put(BigDecimal.class, Conversion.Possible);
        rankings.put(Double.class, Conversion.LastChoice);
        rankings.put(double.class, Conversion.LastChoice);
        rankings.put(Float.class, Conversion.LastChoice);
        rankings.put(float.class, Conversion.LastChoice);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(BigInteger.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        // Boxed-to-primitive pairs need entries because Class.isAssignableFrom does not unbox:
        // int.class.isAssignableFrom(Integer.class) is false. Same-class pairs such as Byte to
        // Byte are not listed, because direct assignability already gives Perfect.
        rankings.put(byte.class, Conversion.Perfect);
        rankings.put(Short.class, Conversion.FirstChoice);
        rankings.put(short.class, Conversion.FirstChoice);
        rankings.put(Integer.class, Conversion.FirstChoice);
        rankings.put(int.class, Conversion.FirstChoice);
        rankings.put(Long.class, Conversion.FirstChoice);
        rankings.put(long.class, Conversion.FirstChoice);
        rankings.put(BigInteger.class, Conversion.FirstChoice);
        rankings.put(Double.class, Conversion.LastChoice);
        rankings.put(double.class, Conversion.LastChoice);
        rankings.put(Float.class, Conversion.LastChoice);
        rankings.put(float.class, Conversion.LastChoice);
        rankings.put(BigDecimal.class, Conversion.LastChoice);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(Byte.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        rankings.put(short.class, Conversion.Perfect);
        rankings.put(BigInteger.class, Conversion.Perfect);
        rankings.put(Integer.class, Conversion.FirstChoice);
        rankings.put(int.class, Conversion.FirstChoice);
        rankings.put(Long.class, Conversion.FirstChoice);
        rankings.put(long.class, Conversion.FirstChoice);
        rankings.put(Byte.class, Conversion.Possible);
        rankings.put(byte.class, Conversion.Possible);
        rankings.put(Double.class, Conversion.LastChoice);
        rankings.put(double.class, Conversion.LastChoice);
        rankings.put(Float.class, Conversion.LastChoice);
        rankings.put(float.class, Conversion.LastChoice);
        rankings.put(BigDecimal.class, Conversion.LastChoice);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(Short.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        rankings.put(int.class, Conversion.Perfect);
        rankings.put(BigInteger.class, Conversion.Perfect);
        rankings.put(Long.class, Conversion.FirstChoice);
        rankings.put(long.class, Conversion.FirstChoice);
        rankings.put(Byte.class, Conversion.Possible);
        rankings.put(byte.class, Conversion.Possible);
        rankings.put(Short.class, Conversion.Possible);
        rankings.put(short.class, Conversion.Possible);
        rankings.put(Double.class, Conversion.LastChoice);
        rankings.put(double.class, Conversion.LastChoice);
        rankings.put(Float.class, Conversion.LastChoice);
        rankings.put(float.class, Conversion.LastChoice);
        rankings.put(BigDecimal.class, Conversion.LastChoice);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(Integer.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        rankings.put(long.class, Conversion.Perfect);
        rankings.put(BigInteger.class, Conversion.Perfect);
        rankings.put(Byte.class, Conversion.Possible);
        rankings.put(byte.class, Conversion.Possible);
        rankings.put(Short.class, Conversion.Possible);
        rankings.put(short.class, Conversion.Possible);
        rankings.put(Integer.class, Conversion.Possible);
        rankings.put(int.class, Conversion.Possible);
        rankings.put(Double.class, Conversion.LastChoice);
        rankings.put(double.class, Conversion.LastChoice);
        rankings.put(Float.class, Conversion.LastChoice);
        rankings.put(float.class, Conversion.LastChoice);
        rankings.put(BigDecimal.class, Conversion.LastChoice);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(Long.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        // Float and Double sources reach BigDecimal at Perfect but reach each other only at
        // LastChoice.
        rankings.put(float.class, Conversion.Perfect);
        rankings.put(BigDecimal.class, Conversion.Perfect);
        rankings.put(Double.class, Conversion.LastChoice);
        rankings.put(double.class, Conversion.LastChoice);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(Float.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        rankings.put(double.class, Conversion.Perfect);
        rankings.put(BigDecimal.class, Conversion.Perfect);
        rankings.put(Float.class, Conversion.LastChoice);
        rankings.put(float.class, Conversion.LastChoice);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(Double.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        rankings.put(Boolean.class, Conversion.Perfect);
        rankings.put(boolean.class, Conversion.Perfect);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(Boolean.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        // A String argument can target every numeric and boolean type, but always at the weakest
        // tier.
        rankings.put(Byte.class, Conversion.LastChoice);
        rankings.put(byte.class, Conversion.LastChoice);
        rankings.put(Short.class, Conversion.LastChoice);
        rankings.put(short.class, Conversion.LastChoice);
        rankings.put(Integer.class, Conversion.LastChoice);
        rankings.put(int.class, Conversion.LastChoice);
        rankings.put(Long.class, Conversion.LastChoice);
        rankings.put(long.class, Conversion.LastChoice);
        rankings.put(Double.class, Conversion.LastChoice);
        rankings.put(double.class, Conversion.LastChoice);
        rankings.put(Float.class, Conversion.LastChoice);
        rankings.put(float.class, Conversion.LastChoice);
        rankings.put(boolean.class, Conversion.LastChoice);
        rankings.put(Boolean.class, Conversion.LastChoice);
        rankings.put(BigDecimal.class, Conversion.LastChoice);
        rankings.put(BigInteger.class, Conversion.LastChoice);
        WEIGHT.put(String.class, rankings);
        
        rankings = new HashMap<Class<?>, Conversion>();
        // For IStringData, String is ranked FirstChoice rather than Perfect.
        rankings.put(String.class, Conversion.FirstChoice);
        rankings.put(Byte.class, Conversion.LastChoice);
        rankings.put(byte.class, Conversion.LastChoice);
        rankings.put(Short.class, Conversion.LastChoice);
        rankings.put(short.class, Conversion.LastChoice);
        rankings.put(Integer.class, Conversion.LastChoice);
        rankings.put(int.class, Conversion.LastChoice);
        rankings.put(Long.class, Conversion.LastChoice);
        rankings.put(long.class, Conversion.LastChoice);
        rankings.put(Double.class, Conversion.LastChoice);
        rankings.put(double.class, Conversion.LastChoice);
        rankings.put(Float.class, Conversion.LastChoice);
        rankings.put(float.class, Conversion.LastChoice);
        rankings.put(boolean.class, Conversion.LastChoice);
        rankings.put(Boolean.class, Conversion.LastChoice);
        rankings.put(BigDecimal.class, Conversion.LastChoice);
        rankings.put(BigInteger.class, Conversion.LastChoice);
        WEIGHT.put(IStringData.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        // Any INumberData implementation can target every numeric type; BigDecimal is its closest
        // match and String its weakest.
        rankings.put(BigDecimal.class, Conversion.FirstChoice);
        rankings.put(Byte.class, Conversion.Possible);
        rankings.put(byte.class, Conversion.Possible);
        rankings.put(Short.class, Conversion.Possible);
        rankings.put(short.class, Conversion.Possible);
        rankings.put(Integer.class, Conversion.Possible);
        rankings.put(int.class, Conversion.Possible);
        rankings.put(Long.class, Conversion.Possible);
        rankings.put(long.class, Conversion.Possible);
        rankings.put(Double.class, Conversion.Possible);
        rankings.put(double.class, Conversion.Possible);
        rankings.put(Float.class, Conversion.Possible);
        rankings.put(float.class, Conversion.Possible);
        rankings.put(BigInteger.class, Conversion.Possible);
        rankings.put(String.class, Conversion.LastChoice);
        WEIGHT.put(INumberData.class, rankings);

        rankings = new HashMap<Class<?>, Conversion>();
        // A list value maps perfectly onto a String array and can also target a single String.
        rankings.put(String[].class, Conversion.Perfect);
        rankings.put(String.class, Conversion.Possible);
        WEIGHT.put(IListData.class, rankings);
    }

    /**
     * Counts of arguments needing each tier of conversion; calc fills them in and compareTo
     * compares them.
     */
    private int perfect = 0;

    private int firstChoice = 0;

    private int possible = 0;

    private int lastChoice = 0;

    /**
     * Is the class an internal class i.e., java request?
     * 
     * @param clazz
     *            class to check
     * @return true if it is
     */
    private static boolean isInternal(Class<?> clazz) {
        // Identity comparison over the whole set, equivalent to INTERNAL.contains(clazz).
        for (Class<?> internal : INTERNAL) {
            if (clazz == internal) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determine rankings based off of WEIGHT MAP, if there is a match return one
     * of those values otherwise return null.
     * 
     * @param from
     *            from class
     * @param to
     *            to class
     * @return null if no match or the matches weight
     */
    private static Conversion findConversion(Class<?> from, Class<?> to) {
        // A null argument carries no class, so it fits any reference parameter at the lowest tier
        // but no primitive parameter.
        if (from == null) {
            if (NON_OBJECTS.contains(to)) {
                return null;
            } else {
                return Conversion.LastChoice;
            }
        }

        // Direct assignability wins; for example, a String value for an Object parameter is
        // Perfect without consulting the table.
        if (to.isAssignableFrom(from)) {
            // No rules, the from class is assignable to the to class
            return Conversion.Perfect;
        } else {
            // Otherwise every entry whose key is a supertype of the argument class is scanned, and
            // the tier of the first inner key assignable to the parameter type is returned. An
            // Integer value for a long parameter finds the Integer entry and long.class, giving
            // FirstChoice; for a short parameter it gives Possible; a String for an int gives
            // LastChoice. HashMap order is unspecified, so when several keys match, which one
            // answers is not fixed.
            for (Map.Entry<Class<?>, HashMap<Class<?>, Conversion>> weights : WEIGHT.entrySet()) {
                if (weights.getKey().isAssignableFrom(from)) {
                    for (Map.Entry<Class<?>, Conversion> ranks : weights.getValue().entrySet()) {
                        if (to.isAssignableFrom(ranks.getKey())) {
                            return ranks.getValue();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Static constructor for converting method parameters to weights
     * 
     * @param parameters
     *            parameters passed into the method
     * @param parameterClasses
     *            parameters coming from the method
     * @return null if not possible or a weight otherwise
     */
    public static ConvertWeight calc(List<?> parameters, Class<?>[] parameterClasses) {
        // Every argument needs its own parameter, so this is only a quick reject; exact matching
        // happens in the loop and in the final check.
        if (parameterClasses.length < parameters.size()) {
            // There can not be more parameters than classes
            return null;
        }

        ConvertWeight me = new ConvertWeight();
        Iterator<?> parameter = parameters.iterator();
        for (int i = 0; i < parameterClasses.length; i++) {
            // Walk down the list of all of the parameter classes

            Class<?> parameterClass = parameterClasses[i];
            // An internal parameter consumes no argument: for parameter types (HttpServletRequest,
            // int, String) and arguments [5, "x"], the request is skipped, 5 meets int and "x"
            // meets String.
            if (!isInternal(parameterClass)) {
                // If class is internal you continue onto the next item

                if (!parameter.hasNext()) {
                    // More parameter classes than parameters
                    return null;
                }

                // Arguments are consumed in order, so the nth non-internal parameter always
                // receives the nth argument.
                Object value = parameter.next();
                Class<?> valueClass = null;
                if (value != null) {
                    valueClass = value.getClass();
                }

                // In the example above, Integer to int gives Perfect through the table and String
                // to String gives Perfect by assignability, so the result has perfect = 2 and the
                // other counts at 0.
                Conversion conversion = findConversion(valueClass, parameterClass);
                if (conversion == null) {
                    // We can not handle it
                    return null;
                }

                // Keep a total of all of the conversions ranks
                switch (conversion) {
                    // The counts only feed compareTo; calc itself accepts any mix of tiers.
                    case Perfect:
                        me.perfect++;
                        break;
                    case FirstChoice:
                        me.firstChoice++;
                        break;
                    case Possible:
                        me.possible++;
                        break;
                    case LastChoice:
                        me.lastChoice++;
                        break;
                    default:
                        break;
                }
            }
        }

        // Catches arguments left over once all non-internal parameters are filled. Arguments [5,
        // "x", "y"] pass the length check against three parameter types, one of them internal, but
        // "y" remains here, so null is returned.
        if (parameter.hasNext()) {
            // More parameters than non-internal parameter classes
            return null;
        }

        return me;
    }

    /**
     * Compare the current weight to another.
     * 
     */
    @Override
    public int compareTo(ConvertWeight o) {
        // Ranks tiers from weakest to strongest: fewer LastChoice compares greater, then fewer
        // Possible, then fewer FirstChoice; only when those tie does a larger Perfect count
        // compare greater. For example, {perfect 2} beats {perfect 1, firstChoice 1} at the
        // FirstChoice step, and {possible 3} beats {lastChoice 1, perfect 5} at the first step.
        if (lastChoice < o.lastChoice) {
            return +1;
        }
        
        if (lastChoice > o.lastChoice) {
            return -1;
        }
        
        if (possible < o.possible) {
            return +1;
        }
        
        if (possible > o.possible) {
            return -1;
        }
        
        if (firstChoice < o.firstChoice) {
            return +1;
        }
        
        if (firstChoice > o.firstChoice) {
            return -1;
        }
        
        if (perfect > o.perfect) {
            return +1;
        }
        
        if (perfect < o.perfect) {
            return -1;
        }

        // All four tier counts are equal, so the two weights are equally good.
        return 0;
    }
}
