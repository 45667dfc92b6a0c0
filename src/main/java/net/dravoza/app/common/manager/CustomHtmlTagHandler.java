/*
 * Styles the custom hgfont tag when Html.fromHtml parses text. An opening tag records the current
 * output length together with the tag's size and colour. The matching closing tag pops them and
 * spans the text written in between. Two parallel stacks pair nested hgfont tags innermost first.
 * Html.TagHandler receives no attributes, so attribute() reads them from the parser by reflection.
 */
package net.dravoza.app.common.manager;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles &lt;hgfont size="12" color="#RRGGBB"&gt; in Html.fromHtml text: the enclosed text gets
 * the size (in dp) and the colour.
 */
public class CustomHtmlTagHandler implements Html.TagHandler {
    /**
     * Start offsets of open hgfont tags. It is pushed and popped together with attrs, so both
     * stacks always hold the same number of entries.
     */
    private final Deque<Integer> starts = new ArrayDeque<>();
    private final Deque<String[]> attrs = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Any other unknown tag is left to Html's default handling, which adds no style.
        if (!"hgfont".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            starts.push(output.length());
            attrs.push(new String[]{attribute(xmlReader, "size"), attribute(xmlReader, "color")});
        } else if (!starts.isEmpty()) {
            int start = starts.pop();
            String[] a = attrs.pop();
            int end = output.length();
            // Empty content, e.g. an opening tag directly followed by its closing tag, gets no
            // span.
            if (start >= end) {
                return;
            }
            try {
                if (a[0] != null && a[0].length() > 0) {
                    // true makes the size dip; e.g. size=" 12 " is trimmed and gives 12 dp.
                    output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(a[0].trim()), true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (a[1] != null && a[1].length() > 0) {
                    // parseColor accepts #RRGGBB, #AARRGGBB and some colour names and throws
                    // IllegalArgumentException otherwise. NumberFormatException from the size is
                    // also an IllegalArgumentException, so one catch covers both; a bad size skips
                    // the colour too.
                    output.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor(a[1].trim())), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IllegalArgumentException e) {
                // a malformed size or colour leaves the text as it is
            }
        }
    }

    /** The attribute of the tag being opened, read from the parser's current attributes. */
    private static String attribute(XMLReader xmlReader, String name) {
        try {
            // Must run while the opening tag is handled, because theNewElement then holds the
            // element just started. If a field is missing or inaccessible, the catch below returns
            // null and the tag gets no style.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            org.xml.sax.Attributes atts = (org.xml.sax.Attributes) attsField.get(element);
            return atts == null ? null : atts.getValue(name);
        } catch (Exception e) {
            return null;
        }
    }
}
