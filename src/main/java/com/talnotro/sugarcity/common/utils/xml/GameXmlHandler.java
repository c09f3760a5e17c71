package com.talnotro.sugarcity.common.utils.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one XmlItem per "gc" element, holding its "id" attribute and its text. Other elements
 * are ignored.
 */
public class GameXmlHandler extends DefaultHandler {
    List<XmlItem> items;
    XmlItem currentItem;
    int textExpected = 0;
    private final StringBuilder textBuffer = new StringBuilder();

    public List<XmlItem> getItems() {
        return items;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String tempStr = String.valueOf(ch, start, length);
        // All characters() chunks after a "gc" start tag are joined until the next tag, so text
        // the parser splits across several callbacks is kept whole.
        if (textExpected != 0) {
            textBuffer.append(tempStr);
            currentItem.setValue(textBuffer.toString());
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        textExpected = 0;
        // The parsers are not namespace-aware, so the element name is in qName.
        if (qName.equals("gc")) { // expected items
            items.add(currentItem);
        }
    }

    @Override
    public void startDocument() {
        items = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        currentItem = new XmlItem();
        if (qName.equals("gc")) { // expected items
            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                if (name.equals("id")) {
                    currentItem.setId(attributes.getValue(i));
                }
            }
            // Any nonzero value arms text capture for the characters() calls up to the next tag.
            textBuffer.setLength(0);
            textExpected = 5;
        } else {
            textExpected = 0;
        }
    }
}
