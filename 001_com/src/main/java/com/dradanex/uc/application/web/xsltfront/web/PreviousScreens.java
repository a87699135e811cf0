/*
 * Keeps a per-user cache of sent screens keyed by page key, each stored as zlib-deflated chunks of
 * at most 10240 bytes. addScreen compresses a screen and appends its key to an insertion-ordered
 * list, purgeOlderThan drops keys from the oldest end while they are outside a valid set, and
 * getScreen inflates and joins the chunks back into one array. Those three methods are
 * synchronized on the instance, so the key list and the map change together.
 */
package com.dradanex.uc.application.web.xsltfront.web;

import com.dradanex.uc.common.validator.NumberValidator;
import com.dradanex.uc.common.validator.ObjectValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This is a class that is used by the application support toolkit to retain screens that have been
 * previously seen by a user. We can use a copy of this class to retain pages in 'server pushed'
 * use cases.
 * </p>
 * 
 */
public class PreviousScreens implements Serializable {

    //-----------
    // Constants
    //-----------

    private static final long   serialVersionUID  = -1659554074965983727L;
    /**
     * Each compressed or decompressed chunk holds at most this many bytes.
     */
    private static final int    BUFFER_SIZE       = 10240;

    //-----------
    // Declarations
    //-----------

    private static Logger        m_cLog     = LoggerFactory.getLogger(PreviousScreens.class);

    /**
     * Compressed chunks per page key, in output order; m_cKeys holds the keys oldest first and
     * drives purging and the latest-screen lookup. A key added twice appears twice in m_cKeys
     * while the map keeps only the newer screen.
     */
    private HashMap<String, List<byte[]>> 
                    m_cScreens;
    private LinkedList<String> 
                    m_cKeys;
    
    /**
     * Returns the buffer itself when it is full and a right-sized copy otherwise; 300 bytes
     * produced into a 10240-byte buffer give a new 300-byte array. iBytes must be positive.
     */
    private static byte[] trimBuffer(byte[] aBuffer, int iBytes) {

        
        ObjectValidator.notNull("aBuffer", aBuffer);
        NumberValidator.greaterThan("iBytes", iBytes, 0);

        byte[] aResult = aBuffer;
        if ( iBytes < aBuffer.length ) {
            aResult = new byte[iBytes];
            ObjectValidator.notNull("aResult", aResult);
            System.arraycopy(aBuffer, 0, aResult, 0, iBytes);
        }
        return aResult;
    }
    
    /**
     * This method compresses the bytes of the screen content.
     * 
     * @param aHtml [IN] - The bytes to be compressed.
     * 
     * @return - The collection of bytes of the compressed content.
     */
    private static ArrayList<byte[]> deflate(byte[] aHtml) {

        ObjectValidator.notNull("aBuffer", aHtml);
        
        Deflater cDeflate = new Deflater();
        ObjectValidator.notNull("cDeflate", cDeflate);
        cDeflate.setInput(aHtml);
        cDeflate.finish();

        // Set up the output collectors
        int iSize = 0;
        ArrayList<byte[]> cBytes = new ArrayList<byte[]>();
        byte[] aCompressed = new byte[BUFFER_SIZE];
        ObjectValidator.notNull("cBytes", cBytes);
        ObjectValidator.notNull("aCompressed", aCompressed);
        // After finish(), deflate returns 0 once all output has been drained, which ends the loop.
        while ((iSize = cDeflate.deflate(aCompressed)) != 0) {
            cBytes.add(trimBuffer(aCompressed, iSize));
            // A new buffer is needed each pass, because a full buffer is stored as the chunk
            // itself and reusing it would overwrite that chunk.
            aCompressed = new byte[BUFFER_SIZE];
            ObjectValidator.notNull("aCompressed", aCompressed);
        }
        cDeflate.end();
        return cBytes;
    }

    /**
     * This method decompresses a list of byte arrays into a list of uncompressed byte arrays.
     * 
     * @param cCompressed [IN] - The collection of bytes to decompress.
     * 
     * @return - The collection of uncompressed bytes.
     * 
     * @throws DataFormatException - If the compressed bytes are not valid, this exception is thrown.
     */
    private static ArrayList<byte[]> inflate(List<byte[]> cCompressed) throws DataFormatException {
        ObjectValidator.notNull("cCompressed", cCompressed);
        
        Inflater  cInflate = new Inflater();
        ArrayList<byte[]>  cResult = new ArrayList<byte[]>();

        ObjectValidator.notNull("cInflate", cInflate);
        ObjectValidator.notNull("cResult", cResult);
        for (int iSection = 0; iSection < cCompressed.size(); iSection++) {
            byte[] aData = cCompressed.get(iSection);
            ObjectValidator.notNull("aData", aData);
            cInflate.setInput(aData);

            // Chunks are fed in order to one Inflater, and output is drained until it wants more
            // input or returns zero; corrupt data throws DataFormatException.
            while (cInflate.needsInput() == false) {
                byte[] aUncompressed = new byte[BUFFER_SIZE];
                ObjectValidator.notNull("aBuffer", aUncompressed);
                int iBytes = cInflate.inflate(aUncompressed);
                if ( iBytes <= 0 ) {
                    break;
                }
                cResult.add(trimBuffer(aUncompressed, iBytes));
            }
        }
        cInflate.end();
        return cResult;
    }    
    
    /**
     * Two passes: the first sums chunk lengths to size the result, the second copies each chunk at
     * the running offset; chunks of 10240 and 300 bytes give one 10540-byte array.
     */
    private static byte[] recombine(ArrayList<byte[]> cData) {
        byte[] aResult = null;

        ObjectValidator.notNull("cData", cData);
        int iSize = 0;
        for ( int iIndex = 0; iIndex < cData.size(); iIndex++ ) {
            byte[] aBuffer = cData.get(iIndex);
            ObjectValidator.notNull("aBuffer", aBuffer);
            iSize += aBuffer.length;
        }
        
        aResult = new byte[iSize];
        ObjectValidator.notNull("aResult", aResult);
        iSize = 0;
        for ( int iIndex = 0; iIndex < cData.size(); iIndex++ ) {
            byte[] aBuffer = cData.get(iIndex);
            ObjectValidator.notNull("aBuffer", aBuffer);
            System.arraycopy(aBuffer, 0, aResult, iSize, aBuffer.length);
            iSize += aBuffer.length;
        }
        
        return aResult;
    }
    
    /**
     * Creates an instance of the PreviousScreens.
     */
    public PreviousScreens() {
        m_cScreens = new HashMap<String, List<byte[]>>();
        m_cKeys    = new LinkedList<String>();
    }
    
    public synchronized void addScreen(String sKey, byte[] aScreen) {
    
        ObjectValidator.notNull("sPageKey", sKey);
        ObjectValidator.notNull("aData", aScreen);
        ObjectValidator.notNull("m_cScreens", m_cScreens);
        
        // Compression happens before either collection is touched, so a failure leaves both
        // unchanged.
        ArrayList<byte[]> cCompressed = deflate(aScreen);
        ObjectValidator.notNull("cCompressed", cCompressed);
        
        m_cKeys.add(sKey);
        m_cScreens.put(sKey, cCompressed);
    }
    
    /**
     * Stops at the first key still in cValid, so only the oldest run of invalid keys is removed.
     * With keys a, b, c and valid set {b, c} only a is dropped; with valid set {a, c} nothing is,
     * since a blocks the scan.
     */
    public synchronized void purgeOlderThan(Set<String> cValid) {
        
        while ( m_cKeys.size() > 0 ) {
            String sKey  = m_cKeys.getFirst();
            
            if ( cValid.contains(sKey) == false ) {
                m_cKeys.removeFirst();
                m_cScreens.remove(sKey);
            } else {
                break;
            }
        }
    }
    
    /**
     * A null key selects the most recently added key; an empty cache or a key not present gives
     * null, and damaged compressed data is logged and also gives null.
     */
    public synchronized byte[] getScreen(String sKey) {
        byte[]   aResult = null;
        List   cCompress = null;
        
        if ( sKey != null ) {
            cCompress = (List) m_cScreens.get(sKey);
        } else if ( m_cScreens.size() > 0 ) {
            cCompress = (List) m_cScreens.get(m_cKeys.getLast());
        }
        
        if ( cCompress != null ) {
            try {

                ArrayList<byte[]>  cResult = inflate(cCompress);
                ObjectValidator.notNull("cUncompressed", cResult);
                aResult = recombine(cResult);
                
            } catch ( DataFormatException e ) {
                m_cLog.error("getScreen - Compressed data for pagekey ["
                                              + sKey + "] is bad.");
            }
        }
        
        return aResult;
    }
}
