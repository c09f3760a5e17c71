/*
 * LoganSquare mapper that reads and writes a LanguageDescriptionInfo as a JSON object with the
 * string fields region and value, using the Jackson streaming parser and generator.
 */
package com.common.upgrade.bean;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LanguageDescriptionInfo$$JsonObjectMapper extends JsonMapper<LanguageDescriptionInfo> {

    @Override
    public LanguageDescriptionInfo parse(JsonParser jsonParser) throws IOException {
        LanguageDescriptionInfo instance = new LanguageDescriptionInfo();
        // A parser that has not been advanced yet has no current token, so it is first moved onto
        // one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as JSON null or an array, is skipped whole and
        // yields null instead of an instance.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // skipChildren passes over the nested object or array of an unknown field, so the next
            // token is again a field name or the closing brace.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(LanguageDescriptionInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("region".equals(fieldName)) {
            // getValueAsString(null) gives text for any scalar, so the number 5 becomes "5". It
            // gives null for JSON null, objects and arrays.
            instance.setRegion(jsonParser.getValueAsString(null));
        } else if ("value".equals(fieldName)) {
            instance.setValue(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(LanguageDescriptionInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false only the fields are written, into an object the caller has
        // opened. Null fields are left out rather than written as null.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getRegion() != null) {
            jsonGenerator.writeStringField("region", object.getRegion());
        }
        if (object.getValue() != null) {
            jsonGenerator.writeStringField("value", object.getValue());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
