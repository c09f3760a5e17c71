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

    public List<XmlItem> getItems() {
        return items;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String tempStr = String.valueOf(ch, start, length);
        // Only the first characters() chunk after a "gc" start tag is kept, because the flag is
        // cleared here. Text the parser splits across several callbacks keeps just its first
        // piece.
        if (textExpected != 0) {
            currentItem.setValue(tempStr);
            textExpected = 0;
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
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
            // Any nonzero value arms text capture for the next characters() call.
            textExpected = 5;
        } else {
            textExpected = 0;
        }
    }
}
