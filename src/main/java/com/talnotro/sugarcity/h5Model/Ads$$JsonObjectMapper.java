/*
 * Converts Ads to and from JSON with Jackson's streaming parser and generator, under LoganSquare's
 * JsonMapper contract. parse walks one JSON object and hands each key and its value token to
 * parseField, which copies a known key into the matching setter as a string. serialize writes the
 * same twelve keys back, skipping nulls. The Long ID held by Ads has no key here, so it is neither
 * read nor written.
 */
package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Ads$$JsonObjectMapper extends JsonMapper<Ads> {
    @Override
    public Ads parse(JsonParser individualJsonParser) throws IOException {
        Ads instance = new Ads();
        // A fresh parser has no current token yet, so it is advanced once; a parser already on a
        // token is left in place.
        if (individualJsonParser.getCurrentToken() == null) {
            individualJsonParser.nextToken();
        }
        // Arrays or scalars are skipped whole and yield null instead of an Ads.
        if (individualJsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            individualJsonParser.skipChildren();
            return null;
        }
        // Each pass starts on a FIELD_NAME token; END_OBJECT ends the loop.
        while (individualJsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = individualJsonParser.getCurrentName();
            // Moves onto the value so parseField reads the value, not the key.
            individualJsonParser.nextToken();
            parseField(instance, fieldName, individualJsonParser);
            // If the value was an object or array under an unknown key, this consumes it so the
            // next nextToken lands on a field name; for scalars it does nothing.
            individualJsonParser.skipChildren();
        }
        return instance;
    }

    /**
     * Unknown keys are ignored. getValueAsString turns numbers and booleans into text, e.g. "id":
     * 7 becomes "7", and gives null for JSON null or an object or array.
     */
    @Override
    public void parseField(Ads instance, String fieldName, JsonParser individualJsonParser) throws IOException {
        if ("adsid".equals(fieldName)) {
            instance.setAdsid(individualJsonParser.getValueAsString((String) null));
        } else if ("content".equals(fieldName)) {
            instance.setContent(individualJsonParser.getValueAsString((String) null));
        } else if ("context".equals(fieldName)) {
            instance.setContext(individualJsonParser.getValueAsString((String) null));
        } else if ("endTime".equals(fieldName)) {
            instance.setEndTime(individualJsonParser.getValueAsString((String) null));
        } else if ("hasShow".equals(fieldName)) {
            instance.setHasShow(individualJsonParser.getValueAsString((String) null));
        } else if ("iconUrl".equals(fieldName)) {
            instance.setIconUrl(individualJsonParser.getValueAsString((String) null));
        } else if ("id".equals(fieldName)) {
            instance.setId(individualJsonParser.getValueAsString((String) null));
        } else if ("jumpPoint".equals(fieldName)) {
            instance.setJumpPoint(individualJsonParser.getValueAsString((String) null));
        } else if ("jumpType".equals(fieldName)) {
            instance.setJumpType(individualJsonParser.getValueAsString((String) null));
        } else if ("name".equals(fieldName)) {
            instance.setName(individualJsonParser.getValueAsString((String) null));
        } else if ("startTime".equals(fieldName)) {
            instance.setStartTime(individualJsonParser.getValueAsString((String) null));
        } else if ("type".equals(fieldName)) {
            instance.setType(individualJsonParser.getValueAsString((String) null));
        }
    }

    @Override
    public void serialize(Ads object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false only the fields are written, so a caller can put them inside
        // an object it has opened itself.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // Null fields are left out, so an explicit null in parsed JSON comes back as a missing
        // key.
        if (object.getAdsid() != null) {
            jsonGenerator.writeStringField("adsid", object.getAdsid());
        }

        if (object.getContent() != null) {
            jsonGenerator.writeStringField("content", object.getContent());
        }

        if (object.getContext() != null) {
            jsonGenerator.writeStringField("context", object.getContext());
        }

        if (object.getEndTime() != null) {
            jsonGenerator.writeStringField("endTime", object.getEndTime());
        }

        if (object.getHasShow() != null) {
            jsonGenerator.writeStringField("hasShow", object.getHasShow());
        }

        if (object.getIconUrl() != null) {
            jsonGenerator.writeStringField("iconUrl", object.getIconUrl());
        }

        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }

        if (object.getJumpPoint() != null) {
            jsonGenerator.writeStringField("jumpPoint", object.getJumpPoint());
        }

        if (object.getJumpType() != null) {
            jsonGenerator.writeStringField("jumpType", object.getJumpType());
        }

        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }

        if (object.getStartTime() != null) {
            jsonGenerator.writeStringField("startTime", object.getStartTime());
        }

        if (object.getType() != null) {
            jsonGenerator.writeStringField("type", object.getType());
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
