/*
 * LoganSquare mapper that reads and writes the generic envelope of code, data and message, passing
 * the data field to a mapper for the type argument T. RequestExecutor reaches it by parsing with a
 * ParameterizedType of UFOResult whose type parameter is the data type. Unknown fields are
 * skipped, and a body that is not a JSON object parses to null.
 */
package com.common.upgrade.jwt.net;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UFOResult$$JsonObjectMapper<T> extends JsonMapper<UFOResult<T>> {
    private final JsonMapper<T> dataMapper;

    public UFOResult$$JsonObjectMapper(ParameterizedType resultType, ParameterizedType dataType,
                                       SimpleArrayMap<ParameterizedType, JsonMapper> typeMappers) {
        // Registers itself before resolving dataMapper, so a data type that refers back to this
        // UFOResult type resolves to this instance instead of building mappers without end.
        typeMappers.put(resultType, this);
        dataMapper = LoganSquare.mapperFor(dataType, typeMappers);
    }

    @Override
    public UFOResult<T> parse(JsonParser jsonParser) throws IOException {
        UFOResult<T> instance = new UFOResult<T>();
        // A fresh parser has no current token yet, so it is moved once onto the first token.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            // RequestExecutor turns this null result into code -102.
            return null;
        }

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Each loop pass sits on a field name, and this step moves onto that field's value.
            jsonParser.nextToken();

            parseField(instance, fieldName, jsonParser);
            // Skips the contents of an object or array value that parseField did not read, such as
            // an unknown field. After a scalar value, or a data value already consumed, it does
            // nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(UFOResult<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("code".equals(fieldName)) {
            // getValueAsInt yields 0 for a value it cannot convert to an int.
            instance.setCode(jsonParser.getValueAsInt());
        } else if ("data".equals(fieldName)) {
            instance.setData(dataMapper.parse(jsonParser));
        } else if ("message".equals(fieldName)) {
            // Yields null for a value that cannot be read as a string.
            instance.setMessage(jsonParser.getValueAsString((String) null));
        }
    }

    @Override
    public void serialize(UFOResult<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // All three fields are always written, and missing data or message becomes an explicit
        // JSON null rather than being left out.
        jsonGenerator.writeNumberField("code", object.getCode());

        if (object.getData() != null) {
            jsonGenerator.writeFieldName("data");
            dataMapper.serialize(object.getData(), jsonGenerator, true);
        } else {
            jsonGenerator.writeFieldName("data");
            jsonGenerator.writeNull();
        }
        if (object.getMessage() != null)
            jsonGenerator.writeStringField("message", object.getMessage());
        else {
            jsonGenerator.writeFieldName("message");
            jsonGenerator.writeNull();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
