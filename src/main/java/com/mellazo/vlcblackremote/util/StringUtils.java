package com.mellazo.vlcblackremote.util;

public class StringUtils {

    /**
     * Find the value between textFrom and textTo, starting at lastPos
     */
    public static String find(String origObj, String textFrom, String textTo,  MutableInt lastPos) {

        return find(origObj, textFrom, null, textTo, lastPos);
    }

    /**
     * Find the value between textFrom and textTo
     * @param textInt optional text after textFrom that should be skipped
     * @param lastPos optional start position; set to the position of textTo when found
     */
    public static String find(String origObj, String textFrom, String textInt, String textTo,  MutableInt lastPos) {

        String ret = null;
        // A null source or delimiter gives null instead of throwing.
        if (origObj == null || textFrom == null || textTo == null) {
            return ret;
        }
        int posFrom = -1;
        int posTo = -1;

        if (lastPos != null) {
            posFrom = origObj.indexOf(textFrom, lastPos.getValue());
        } else {
            posFrom = origObj.indexOf(textFrom);
        }

        if (posFrom >= 0) {

            // The result starts after textFrom, not at it.
            posFrom += textFrom.length();
            // skip past textInt if given, the value starts after it
            if (textInt != null) {
                posFrom = origObj.indexOf(textInt, posFrom);
                if (posFrom >= 0) {
                    posFrom += textInt.length();
                } else {
                    return ret;
                }
            }
            posTo = origObj.indexOf(textTo, posFrom);
            if (posTo >=0) {
                if (lastPos != null) {
                    // lastPos is set to where textTo starts. For example, find("<a>1</a><a>2</a>",
                    // "<a>", "</a>", pos=0) returns "1" and sets pos to 4, and the next call
                    // returns "2".
                    lastPos.setValue(posTo);
                }

                ret = origObj.substring(posFrom, posTo);
            }
        }
        return ret;
    }

    /**
     * Find the value between textFrom and textTo
     */
    public static String find(String origObj, String textFrom, String textTo) {

        return find(origObj, textFrom, textTo,  null);
    }

    /**
     * Unescape numeric character references and a few named entities
     */
    public static String unescape(String in) {
        String before = null;
        String curr = in;
        int n = 0;

        // Replaces decimal references one at a time, rescanning from the start: "&#65;" becomes
        // "A". A missing ';' ends the loop. A non-numeric body such as "&#x41;" returns at once,
        // skipping the named entities.
        while ((n = curr.indexOf("&#")) >= 0) {
            int m = curr.indexOf(";", n+2);
            if (m < 0) {
                break;
            }
            try {
                int code = Integer.parseInt(curr.substring(n+2, m));
                before = curr.substring(0, n);
                curr = before + (char)code + curr.substring(m+1);

            } catch (Exception e) {
                return curr;
            }
        }

        curr = curr.replace("&quot;","\"");
        curr = curr.replace("&lt;","<");
        curr = curr.replace("&gt;",">");
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
        curr = curr.replace("&amp;","&");

        return curr;
    }
}
