/*
 * Reads and writes the h5Model Column as one flat JSON object, using Jackson's streaming API under
 * the LoganSquare JsonMapper contract. parse moves the parser over each field of the object and
 * calls parseField with the parser already on that field's value. parseField matches twelve keys
 * to Column setters and ignores all other keys. serialize emits the same twelve keys. The null
 * string fields are dropped from the output, while the two int fields, count and sort, are always
 * written.
 */
package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Column$$JsonObjectMapper extends JsonMapper<Column> {

  @Override
  public Column parse(JsonParser jsonParser) throws IOException {
    Column instance = new Column();
    // On a fresh parser there is no current token yet, so one nextToken call is needed before the
    // start of the object can be checked.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that does not start an object, such as a JSON null or an array, returns null.
    // skipChildren leaves the parser past an array so the caller can carry on.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // The loop runs until the closing brace of this object. Each pass begins on a field name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves onto the value so parseField reads the value rather than the name.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array that parseField did not read, for example under an
      // unknown key, so the next pass starts on the following field name. It has no effect after a
      // scalar.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Column instance, String fieldName,
                         JsonParser jsonParser) throws IOException {
    if ("columnId".equals(fieldName)) {
      instance.setColumnId(jsonParser.getValueAsString(null));
    } else if ("count".equals(fieldName)) {
      // getValueAsInt gives 0 for values it cannot convert, so a non-numeric count becomes 0
      // rather than an error. The same holds for sort below.
      instance.setCount(jsonParser.getValueAsInt());
    } else if ("editorNotes".equals(fieldName)) {
      instance.setEditorNotes(jsonParser.getValueAsString(null));
    } else if ("imgBig".equals(fieldName)) {
      instance.setImgBig(jsonParser.getValueAsString(null));
    } else if ("imgMini".equals(fieldName)) {
      instance.setImgMini(jsonParser.getValueAsString(null));
    } else if ("imgNormal".equals(fieldName)) {
      instance.setImgNormal(jsonParser.getValueAsString(null));
    } else if ("jumpPoint".equals(fieldName)) {
      instance.setJumpPoint(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("property".equals(fieldName)) {
      instance.setProperty(jsonParser.getValueAsString(null));
    } else if ("sort".equals(fieldName)) {
      instance.setSort(jsonParser.getValueAsInt());
    } else if ("specialType".equals(fieldName)) {
      instance.setSpecialType(jsonParser.getValueAsString(null));
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Column object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Only non-null strings are written, so a Column with no columnId produces no columnId key at
    // all.
    if (object.getColumnId() != null) {
      jsonGenerator.writeStringField("columnId", object.getColumnId());
    }
    // count and sort are primitives with no null state, so they are always emitted. A value that
    // was never set goes out as 0.
    jsonGenerator.writeNumberField("count", object.getCount());
    if (object.getEditorNotes() != null) {
      jsonGenerator.writeStringField("editorNotes", object.getEditorNotes());
    }
    if (object.getImgBig() != null) {
      jsonGenerator.writeStringField("imgBig", object.getImgBig());
    }
    if (object.getImgMini() != null) {
      jsonGenerator.writeStringField("imgMini", object.getImgMini());
    }
    if (object.getImgNormal() != null) {
      jsonGenerator.writeStringField("imgNormal", object.getImgNormal());
    }
    if (object.getJumpPoint() != null) {
      jsonGenerator.writeStringField("jumpPoint", object.getJumpPoint());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getProperty() != null) {
      jsonGenerator.writeStringField("property", object.getProperty());
    }
    jsonGenerator.writeNumberField("sort", object.getSort());
    if (object.getSpecialType() != null) {
      jsonGenerator.writeStringField("specialType", object.getSpecialType());
    }
    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
