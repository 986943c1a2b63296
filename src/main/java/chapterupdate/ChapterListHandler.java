/*
 * Extracts two integers from a chapter list XML document during a SAX parse: the text of a
 * totalRecord element goes into totalRecord and the text of a vs element goes into version. Start
 * tags set bits in state and matching end tags clear them. characters parses text only while state
 * equals one element's value exactly.
 */
package chapterupdate;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ChapterListHandler extends DefaultHandler2 {

    int totalRecord;
    int version;
    // bit flags of the element currently being read
    private int state = 0;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // The check is equality rather than a bit test, so text is parsed only while exactly one
        // of the two elements is open; text outside them leaves state at 0 and is ignored.
        if (state == 0x120) {
            String value = new String(ch, start, length);
            // Empty text gives 0, while non-numeric text throws NumberFormatException, which
            // getLocalChapterCount catches and turns into Integer.MAX_VALUE.
            totalRecord = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } else if (state == 0x100) {
            version = Integer.parseInt(new String(ch, start, length));
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.compareTo("totalRecord") == 0) {
            state |= 0x120;
        } else if (localName.compareTo("vs") == 0) {
            state |= 0x100;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.compareTo("totalRecord") == 0) {
            state &= ~0x120;
        } else if (localName.compareTo("vs") == 0) {
            state &= ~0x100;
        }
    }
}
