package com.dradanex.uc.data.common;

import com.dradanex.uc.data.common.PageKeyRecord.PageKeyType;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Manages the generation of page keys
 */
public class PageKeys implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Random handle
	 */
	private Random RANDOM = new SecureRandom();

    /**
     * Hex digits indexed by nibble value 0 to 15.
     */
    private static char[] MAP = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    
    private LinkedList<PageKeyRecord> m_cList = new LinkedList<>();
    
    private HashMap<String, PageKeyRecord> m_cKeys = new HashMap<>();

    private long m_lLastKey = 0;
    
    private long m_lAge = 0;
    
	/**
	 * Construct an empty Page Keys object
	 */
	public PageKeys()	{
	}


	/**
	 * Check whether a key looks like a valid page key
	 * 
	 * @param szKey The key value
	 * 
	 * @return True or false
	 */
    public static boolean isValid(String szKey)	{
		// Null passes, and so does an empty string, because the pattern allows zero to 16 digits.
		if(szKey != null && !Pattern.compile("^[0-9a-f]{0,16}$").matcher(szKey).matches())	{
			return false;
		}
		return true;
	}
    
	/**
	 * Generate a new key
	 * 
	 * @param szLastKey Last key used
	 * @return New key
	 */
	public String newKey(String szLastKey)    {
        StringBuffer szKey = new StringBuffer(16);

        String szNew;
        do {
            // Grab a random value for the next key
            m_lLastKey = RANDOM.nextLong() & Long.MAX_VALUE;
            
            // Convert to hex
            szKey.setLength(0);
            long lNext = m_lLastKey;
            // Nibbles are written least significant first, so the text is reversed hex: 0x1a3
            // gives "3a1", and 0 gives "0".
            do {
            	szKey.append(MAP[(int) (lNext & 0xF)]);
            	lNext >>= 4;
            }
            while (lNext > 0);
            
            // Transform to string
            szNew = szKey.toString();
        }
        while (m_cKeys.containsKey(szNew));
        
        // Update age
        m_lAge++;
        
        // Create record
        PageKeyRecord cParent = m_cKeys.get(szLastKey);
        if(cParent != null)	{
        	cParent.updateAge(m_lAge);
        	// The new key is filed under the parent's record, so exists() accepts it right away. A
        	// key with no known parent is only accepted after update() with FULL or NOT_DEFINED.
        	m_cKeys.put(szNew, cParent);
        }
        
        PageKeyRecord cRecord = new PageKeyRecord(szNew, m_lAge, cParent); 
        // The newest record goes first; update() and getKeysTillFullScreen() rely on the head
        // being the latest key.
        m_cList.addFirst(cRecord);
        
        // Return the key
        return szNew;
	}
	
	
	/**
	 * Update the current key with a type
	 * 
	 * @param eType the Type
	 */
	public void update(PageKeyType eType)	{
        // This throws NoSuchElementException if newKey was never called.
        PageKeyRecord cCurrent = m_cList.getFirst();

        cCurrent.setType(eType);
        
        if(eType == PageKeyType.FRAGMENT || eType == PageKeyType.JSON || eType == PageKeyType.FOREIGN_PROCESSOR)	{
			/*
			 * Subtle screen, so the age is not advanced
			 */
        	m_lAge--;
        }
        else	{
			/*
			 * Full screen, is cached
			 */
            m_cKeys.put(cCurrent.getKey(), cCurrent);
        }
    }

    
	/**
	 * Get all keys according to age (Latest to oldest)
	 * 
	 * @return key list
	 */
	public Collection<String> getPageKeys()	{
	    ArrayList<String> cKeys = new ArrayList<String>(m_cList.size());
	    
	    for(PageKeyRecord cRecord:m_cList)
	    {
	        cKeys.add(cRecord.getKey());
	    }
	    
	    return cKeys;
	}
	
	
	/**
	 * Discard all keys older than the given age
	 * 
	 * @param nMaxAge The maximal age to retain
	 * @return The list of discarded keys
	 */
	public List<String> clearOlderThan(int nMaxAge)	{
		List<String> cDiscarded = new LinkedList<>();
		// Example: with age 30 and nMaxAge 21, records with an age below 9 go. Only the tail is
		// checked, and it stops at the first record it keeps.
		long lMaxAge = m_lAge - nMaxAge;

		while(m_cList.size() > 0 && m_cList.getLast().getAge() < lMaxAge)	{
        	PageKeyRecord cDiscard = m_cList.removeLast();
        	
        	m_cKeys.remove(cDiscard.getKey());
        	cDiscarded.add(cDiscard.getKey());
        }
		
		/*
		 * Return all deleted
		 */
		return cDiscarded;
	}
	
    
	/**
	 * Check whether the key is known
	 * 
	 * @param szKey The key
	 * 
	 * @return True / False
	 */
	public boolean exists(String szKey)	{
		return m_cKeys.containsKey(szKey);
	}
	
    /**
     * Returns the list of fragments to a full screen
     * 
	 * @return all keys till the last full screen including
     */
    public List<String> getKeysTillFullScreen() {
        ArrayList<String> cKeys = new ArrayList<String>(m_cList.size());
	    
	    for(PageKeyRecord cRecord:m_cList)
	    {
	    	PageKeyType eType = cRecord.getType();
	        cKeys.add(cRecord.getKey());

	        // The result always starts with the newest key and ends at the first FULL or
	        // NOT_DEFINED record. If there is none, every key is returned.
	        if(eType == PageKeyType.FULL || eType == PageKeyType.NOT_DEFINED)	{
	        	break;
	        }
	    }
	    
	    return cKeys;
    }
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()	{
		StringBuilder cOut = new StringBuilder(1024);

		cOut.append("Keys: ").append(m_cKeys.size()).append('\n');
		cOut.append("Age: ").append(m_lAge).append('\n');
		// This is the numeric value of the most recent random draw.
		cOut.append("Last: ").append(m_lLastKey).append('\n');

		return cOut.toString();
	}
}
