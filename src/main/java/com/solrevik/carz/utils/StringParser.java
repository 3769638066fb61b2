/*
 * Splits text into lines whose width, measured with a Paint, stays within a pixel limit. It first
 * cuts at newlines or CR LF pairs, then cuts any too-wide piece after its last space or tab, or
 * mid-word when there is none. The static trim flag is set by whichever public entry point runs
 * and is read later by the breaking code and toString, so its value carries over until the next
 * entry point sets it.
 */
package com.solrevik.carz.utils;

import android.graphics.Paint;

import java.util.Enumeration;
import java.util.Vector;

public class StringParser {
    /**
     * When true, lines are trimmed and a line broken at a space leaves the space off; when false
     * the space stays at the line's end.
     */
    private static boolean trim;

    /**
     * Null text gives null rather than an array; the same width serves the first and later lines.
     */
    public static String[] parseString(String text, Paint font, int width) {

        String [] res;
        if (text == null) {
            res= null;
        }
        else {
            trim = true;
            res= StringParser.wrap(text, font, width, width);
        }
        return res;
    }
    
    /**
     * The value of noTrim is never read; calling this overload is what turns trimming off.
     */
    public static String[] parseString(String text, Paint font, int width, boolean noTrim) {
        trim = false;
        return StringParser.wrap(text, font, width, width);
    }

    private static String[] toString(Vector<String> v) {
        String[] result= new String[v.size()];
        int count= 0;
        for (Enumeration<String> e= v.elements(); e.hasMoreElements();) {
            String entry= e.nextElement();
            result[count++]= trim ? entry.trim() : entry;
        }
        return result;
    }

    /**
     * A width of zero or below returns the text unsplit, as does text that fits the first line and
     * has no newline.
     */
    private static String[] wrap(String base, Paint fm, float firstLineWidth, float lineWidth) {
        String [] return_val= null;
        
        if ((firstLineWidth <= 0) || (lineWidth <= 0)) {
            return_val= new String[1];
            return_val[0]= base;
            return return_val;
        }

        float allWidth= fm.measureText(base);

        if (allWidth <= firstLineWidth && (base.indexOf('\n') == -1)) {
            return_val= new String[1];
            return_val[0]= base;
            return return_val;
        } 
        else {
            Vector<String> result= new Vector<String>();
            if (base.indexOf('\n') != -1) {

                int startPos= 0;
                char[] baseChars= base.toCharArray();

                char lastC = (char) 0;
                final char RETURN    = (char) 13;
                final char LINE_FEED = (char) 10;
                int numExtraReturnChars = 0;
                
                // Cuts a segment at each newline, at each CR followed by LF, and at the last
                // character, which stays in its segment. Example: for ab\r\ncd it cuts ab at the
                // CR, steps i past the LF so startPos becomes 4, then cuts cd at the end.
                for (int i= startPos; (i < baseChars.length); i++) {
                    lastC = baseChars[i];
                    boolean isReturn = 
                        (lastC == RETURN) && (i < baseChars.length - 1) 
                            && (baseChars[i + 1] == LINE_FEED);
                    
                    if (lastC == '\n' || ((i == (baseChars.length - 1)) || isReturn)) {
                        ++numExtraReturnChars;
                        String temp = null;

                        if (i == (baseChars.length - 1)) {
                            temp= new String(baseChars, startPos, (i - startPos + 1));
                        }
                        else {
                            temp= new String(baseChars, startPos, (i - startPos));
                        }

                        float lineWidthLocal= fm.measureText(temp);
                        // Segments that fit are kept whole; wider ones go to the word-breaking
                        // overload, which appends to the same vector.
                        if (lineWidthLocal <= firstLineWidth) {
                            result.addElement(temp);
                        }
                        else {
                            StringParser.wrap(temp, fm, lineWidthLocal, firstLineWidth, lineWidth, result);
                        }
                        if (isReturn) {
                            i++;
                        }

                        firstLineWidth = lineWidth;
                        startPos = (i + 1);
                    }
                }
                
                // When the text ends in a newline, the last segment keeps that character because
                // the last-character cut applies. An empty line is added only when at least two
                // segments were cut.
                if (numExtraReturnChars > 1 && 
                        ((lastC == '\n') || (lastC == '\n'))) 
                {
                    result.addElement("");
                }
            }
            else {
                StringParser.wrap(base, fm, allWidth, firstLineWidth, lineWidth, result);
            }
   
            return_val= StringParser.toString(result);
            return return_val;
        }
    }

    /**
     * Adds each character's width to a running total; once it reaches firstLineWidth, it emits a
     * line ending at the last space or tab seen. Example with 10 px characters, limit 50 and trim
     * on, for ab cdef: the space records 30 px, d brings the total to 50, and ab is emitted. The
     * total drops to 20 for cd, and cdef is added after the loop.
     */
    private static void wrap(String base, Paint fm, float allWidth, float firstLineWidth, float lineWidth, Vector<String> result) {
        int lineWidthLocal= 0;

        int startPos= 0, spacePos= -1;
        int spacePosWidth = 0;
        char[] baseChars= base.toCharArray();

        for (int i= 0; i < baseChars.length; i++) {
            char c= baseChars[i];
            // accumulated width is truncated to whole pixels after every character
            lineWidthLocal = (int) (lineWidthLocal + fm.measureText(new char[] {c}, 0, 1));
            if (c == '\n') {
                lineWidthLocal= i - startPos;
                result.addElement(new String(baseChars, startPos, lineWidthLocal));
                lineWidthLocal= 0;
                spacePos = -1;
                i++;
                firstLineWidth = lineWidth;
                startPos = i;
            }
            else if (lineWidthLocal >= firstLineWidth && i > 0) {
                if (spacePos == -1) {
                    // Without a break point, the line is cut before the previous character, and
                    // the loop's increment then revisits the overflowing one.
                    i--;
                    result.addElement(new String(baseChars, startPos, (i - startPos)));
                    startPos= i;
                    // The carried-over character starts the next line's width.
                    lineWidthLocal = (int) fm.measureText(baseChars, i, 1);
                }
                else {
                    // Subtracting the width through the space leaves the width of the characters
                    // after it, which now open the next line.
                    lineWidthLocal -= spacePosWidth;

                    result.addElement(new String(baseChars, startPos, (spacePos + (trim ? 0 : 1) - startPos)));
                    startPos= spacePos + 1;
                    spacePos= -1;
                }

                firstLineWidth = lineWidth;
            }
            else if (c == ' ' || c == '\t') {
                spacePos= i;
                spacePosWidth = lineWidthLocal;
            }
        }

        // Always adds the remainder, so at least one line, possibly empty, is produced.
        result.addElement(new String(baseChars, startPos, baseChars.length - startPos));
    }
}
