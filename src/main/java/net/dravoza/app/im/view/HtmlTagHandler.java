package net.dravoza.app.im.view;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tags Html.fromHtml does not know in chat texts: a "p" closes with a line break; the others are
 * dropped and their text kept.
 */
public class HtmlTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening && "p".equalsIgnoreCase(tag)) {
            output.append("\n");
        }
    }
}
