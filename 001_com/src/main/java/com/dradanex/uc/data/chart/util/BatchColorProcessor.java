package com.dradanex.uc.data.chart.util;

import java.awt.Color;
import java.util.List;

/**
 * Assigns generated colors to colored elements that have none.
 *
 */
public class BatchColorProcessor
{
    //
    // Private Static Finals
    //
    private final static int MAXIMUM_ITERATIONS = 40;
    /**
     * Used in generateColor as the passing rating. Ratings never exceed 100, and passing needs the
     * color and brightness parts to sum to at least 199, e.g. 100 and 99 give round(99.5) = 100.
     */
    private final static int BRIGHTNESS_DIFF_THRESHOLD = 100;
    /**
     * Sum of channel differences at which the color part saturates. For example, 150 scales to
     * round(100 * 150 / 300) = 50.
     */
    private final static int COLOR_DIFF_THRESHOLD = 300;


    /**
     * Function that accepts a list of ColoredElements and sets their color accordingly. If an element has a color, then the color will NOT be replaced,
     * however that color will be compared with other colors to help determine colors that have not been set. Generated colors are also compared
     * with the backgroundColor. This function should only be called with colorable elements of the same type.
     * @param cElements list of colored elements.
     * @param cBackgroundColor background color to compare with.
     */
    public static void fillColors(final List cElements,
                                  final Color cBackgroundColor)
    {
        // Colors are snapshotted first. Each generated color is written back into this array, so
        // later elements are compared against earlier generated ones and list order affects the
        // result.
        final Color[] cColors = new Color[cElements.size()];

        //
        // Obtain the colors from the list of elements.
        //
        for (int idx = 0; idx < cElements.size(); idx++) cColors[idx] = ((ColoredElement)cElements.get(idx)).getColor();

        //
        // Go through each of the elements
        //
        for (int idx = 0; idx < cElements.size(); idx++)
        {
            // Preset colors are never replaced. The slot being filled is still null, so
            // checkColors skips it.
            if (cColors[idx] == null)
            {
                final ColoredElement cElement = (ColoredElement)cElements.get(idx);
                final Color cColor = generateColor(cElement.getId(), cBackgroundColor, cColors);

                cColors[idx] = cColor;
                cElement.setColor(cColor);
            }
        }
    }


    /**
     * Attempts to generate a color based on the input parameters. A rating is calculated for each candidate color, representing how
     * different it is from the already known colors and from the background color. If the rating reaches BRIGHTNESS_DIFF_THRESHOLD the
     * color is returned. Otherwise the color is mutated and the rating recalculated. The highest rating is kept, and if no passing rating
     * is found after MAXIMUM_ITERATIONS the color with the highest rating is returned.
     */
    protected static Color generateColor(final String szId,
                                         final Color cBackgroundColor,
                                         final Color[] cColors)
    {
        Color cRet = null;
        int[] nRGB = null;
        int[] nNextBest= null;
        int nCurrentRating = 0;
        int nNewRating = 0;
        boolean bGoodColorFound = false;

        //
        // Start with a color derived from the id and look for more different colors. A maximum of MAXIMUM_ITERATIONS are allowed.
        //
        nRGB = createRGB(szId);
        // The first candidate is the fallback, so a color exists even if every rating is 0.
        nNextBest = nRGB;
        for (int idx = 0; idx < MAXIMUM_ITERATIONS && !bGoodColorFound; idx++)
        {
            nNewRating = checkColors(nRGB, cBackgroundColor, cColors);

            //
            // If this is a good color, we are done. Otherwise, keep track of this rating, as it may be the
            // best we are able to find and then mutate the color.
            //
            if (nNewRating >= BRIGHTNESS_DIFF_THRESHOLD)
            {
                //
                // This is a good color to use
                //
                bGoodColorFound = true;
            }
            else
            {
                // Strictly greater, so the earliest candidate wins among equal ratings.
                if (nNewRating > nCurrentRating)
                {
                    //
                    // Keep track of the current best.
                    //
                    nCurrentRating = nNewRating;
                    nNextBest = nRGB;
                }

                //
                // Don't bother mutating on the last attempt or if we have found a good color
                //
                if (idx < (MAXIMUM_ITERATIONS - 1) && !bGoodColorFound)
                {
                    //
                    // Color has not been rated high enough. Mutate it.
                    //
                    nRGB = transform(nRGB, szId);
                }
            }
        }

        //
        // If a good color could not be found, then obtain the color of the current highest rating.
        //
        if (!bGoodColorFound) nRGB = nNextBest;

        // Holds the passing candidate or, if none passed, the best rated one. The same id,
        // background and known colors always yield the same color.
        cRet = new Color(nRGB[0], nRGB[1], nRGB[2]);

        return cRet;
    }


    /**
     * Creates an array of ints of size 3. This represents the RGB values for the color. The values are obtained from
     * the hashcode of the id String. The modulus is 255.
     */
    protected static int[] createRGB(final String szId)
    {
        // Components are taken modulo 255, so 255 is never produced. Hash 100000 gives G = 392, R
        // = 1 and B = 100000, i.e. {1, 137, 40}.
        final int nHashCode = Math.abs(szId.hashCode());
        final int nG = nHashCode / 255;
        final int nR = nG / 255;
        final int nB = nHashCode;

        return new int[] {nR % 255, nG % 255, nB % 255};
    }


    /**
     * Mutates the int[] by adding fixed offsets, chosen by the hashcode of the id, and factors derived from the
     * hashcode and the length of the id, to each component, followed by modulus of 255.
     */
    protected static int[] transform(final int[] nRGB,
                                     final String szId)
    {
        int[] nRet = null;

        //
        // Obtain factors to be used as part of the addition
        //
        final int nFactor2 = (int)Math.pow(3d, (Math.abs(szId.hashCode()) % 5));
        // Both factors are powers of 3 from 1 to 81. For example, a hash remainder of 2 gives 9.
        final int nFactor3 = (int)Math.pow(3d, (szId.length() % 5));

        // Hash remainders 0 and 3 pick case 0, 1 and 4 pick case 1, and 2 picks the default.
        // Inputs of 0..254 stay in 0..254.
        switch((Math.abs(szId.hashCode()) % 5) % 3)
        {
        case 0:
            nRet = new int[] {(nRGB[0] + 70 + nFactor2) % 255, (nRGB[1] + 50) % 255, (nRGB[2] + 30 + nFactor3) % 255};
            break;

        case 1:
            nRet = new int[] {(nRGB[0] + 50 + nFactor2) % 255, (nRGB[1] + 30) % 255, (nRGB[2] + 70 + nFactor3) % 255};
            break;

        default:
            nRet = new int[] {(nRGB[0] + 30 + nFactor2) % 255, (nRGB[1] + 70) % 255, (nRGB[2] + 50 + nFactor3) % 255};
            break;
        }

        return nRet;
    }


    /**
     * Finds the smallest color difference between the proposed color and the known colors, determines the brightness
     * difference to the background and returns the average of both as the rating.
     */
    protected static int checkColors(final int[] nRGB,
                                     final Color cBackgroundColor,
                                     final Color[] cColors)
    {
        int nRet = -1;
        // Starts at the maximum, so with no known colors the color part counts as fully different.
        int nColorDiff = PASSING_THRESHOLD; // Init to the maximum difference

        //
        // Find the color that is least different from the proposed color
        //
        for (int idx = 0; idx < cColors.length; idx++)
        {
            if (cColors[idx] != null)
            {
                final int nTempColorDiff = getColorDifference(nRGB, cColors[idx]);
                if (nTempColorDiff < nColorDiff)
                {
                    nColorDiff = nTempColorDiff;
                }
            }
        }

        //
        // Obtain the brightness difference. If the background color is null, then set the difference to
        // PASSING_THRESHOLD.
        //
        int nBrightness = PASSING_THRESHOLD;
        // A null background counts as the maximum brightness difference.
        if (cBackgroundColor != null) nBrightness = getBrightnessDifference(nRGB, cBackgroundColor);

        //
        // Calculate the rating. Equal distribution for both brightness and color. 50% - 50%
        //
        nRet = Math.round((nColorDiff + nBrightness) / 2f);

        // The rating is the rounded mean, e.g. a color part of 80 and brightness of 41 give
        // round(60.5) = 61.
        return nRet;
    }


    /**
     * Finds the color difference between 2 colors. The result is a value between 0 and PASSING_THRESHOLD. The color
     * difference is found by adding the abs value of the red, green, blue differences, and is scaled from the
     * 0 to COLOR_DIFF_THRESHOLD range to the 0 to PASSING_THRESHOLD range.
     */
    protected static int getColorDifference(final int[] nRGB,
                                            final Color cColor)
    {
        int nRet = 0;
        final int nColorDiff = Math.abs(nRGB[0] - cColor.getRed()) +
                               Math.abs(nRGB[1] - cColor.getGreen()) +
                               Math.abs(nRGB[2] - cColor.getBlue());

        // Differences above 300 cap at 100. A sum of 299 already rounds to 100.
        if (nColorDiff > COLOR_DIFF_THRESHOLD) nRet = PASSING_THRESHOLD;
        else nRet = Math.round((PASSING_THRESHOLD * (float)nColorDiff) / COLOR_DIFF_THRESHOLD);

        return nRet;
    }


    /**
     * Returns the brightness difference between the 2 colors, limited to BRIGHT_DIFF_HI.
     */
    protected static int getBrightnessDifference(final int[] nRGB,
                                                 final Color cColor)
    {
        int nRet = 0;

        //
        // Find the weighted brightness difference of both colors, as an absolute value.
        //
        final float fBrightness = Math.abs(((nRGB[0] - cColor.getRed()) * 299 + (nRGB[1] - cColor.getGreen())* 587 + (nRGB[2] - cColor.getBlue()) * 114) / 1000f);

        //
        // Limit the result to BRIGHT_DIFF_HI
        //
        if (fBrightness > BRIGHT_DIFF_HI) nRet = BRIGHT_DIFF_HI; // Right on, max brightness difference is set.
        else nRet = Math.round((BRIGHT_DIFF_HI * fBrightness) / BRIGHT_SCALE);

        // With BRIGHT_DIFF_HI and BRIGHT_SCALE both 100, the uncapped branch is just round(f).
        // Pure red against black gives 255 * 299 / 1000 = 76.245, so 76.
        return nRet;
    }


    //
    // Private Static Finals
    //
    private final static int PASSING_THRESHOLD = 100;
    /**
     * Static final ints are compile-time constants, so declaring them after their use is valid.
     */
    private final static int BRIGHT_DIFF_HI = 100; // brightness difference max
    private final static int BRIGHT_SCALE = 100;
} // End class BatchColorProcessor
