/*
 * LoganSquare mapper for UpgradeInfo. parse walks one JSON object field by field: it stores
 * version, url, md5 and mustUpdate as strings, and it builds languagesDescriptionInfos through the
 * LanguageDescriptionInfo mapper. serialize writes the same names back and leaves out null ones.
 */
package com.common.upgrade.bean;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UpgradeInfo$$JsonObjectMapper extends JsonMapper<UpgradeInfo> {
    /**
     * Looked up once from LoganSquare and shared by every parse and serialize call.
     */
    private static final JsonMapper<LanguageDescriptionInfo> LANGUAGE_MAPPER = LoganSquare.mapperFor(LanguageDescriptionInfo.class);

    @Override
    public UpgradeInfo parse(JsonParser jsonParser) throws IOException {
        UpgradeInfo instance = new UpgradeInfo();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as a top-level array, is skipped and returns null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // For the languages array, parseField has already read up to END_ARRAY, so
            // skipChildren has nothing left to skip there. It still skips the nested values of
            // unknown fields.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(UpgradeInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("version".equals(fieldName)) {
            instance.setVersion(jsonParser.getValueAsString(null));
        } else if ("url".equals(fieldName)) {
            instance.setUrl(jsonParser.getValueAsString(null));
        } else if ("md5".equals(fieldName)) {
            instance.setMd5(jsonParser.getValueAsString(null));
        } else if ("mustUpdate".equals(fieldName)) {
            // mustUpdate is kept as text, so the JSON number 1 and the string "1" both end up as
            // "1".
            instance.setMustUpdate(jsonParser.getValueAsString(null));
        } else if ("languagesDescriptionInfos".equals(fieldName)) {
            // Only an array is read. JSON null or any other value leaves the list null, while []
            // gives an empty list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<LanguageDescriptionInfo> list = new ArrayList<LanguageDescriptionInfo>();
                // Each nextToken lands on an element's first token. The element mapper returns
                // null for an element that is not an object, so [null] gives a list holding one
                // null.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(LANGUAGE_MAPPER.parse(jsonParser));
                }
                instance.setLanguagesDescriptionInfos(list);
            }
        }
    }

    @Override
    public void serialize(UpgradeInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getVersion() != null) {
            jsonGenerator.writeStringField("version", object.getVersion());
        }
        if (object.getUrl() != null) {
            jsonGenerator.writeStringField("url", object.getUrl());
        }
        if (object.getMd5() != null) {
            jsonGenerator.writeStringField("md5", object.getMd5());
        }
        if (object.getMustUpdate() != null) {
            jsonGenerator.writeStringField("mustUpdate", object.getMustUpdate());
        }
        if (object.getLanguagesDescriptionInfos() != null) {
            jsonGenerator.writeArrayFieldStart("languagesDescriptionInfos");
            for (LanguageDescriptionInfo info : object.getLanguagesDescriptionInfos()) {
                // Each element is written as a complete object with its own braces.
                LANGUAGE_MAPPER.serialize(info, jsonGenerator, true);
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
