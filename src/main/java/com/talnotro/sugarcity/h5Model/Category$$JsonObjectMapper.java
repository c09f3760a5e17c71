/*
 * Reads and writes the h5Model Category as one flat JSON object, using Jackson's streaming parser
 * and generator under the LoganSquare JsonMapper contract. parse steps through the object's tokens
 * and hands each field name to parseField, with the parser already on that field's value.
 * parseField copies the seven known keys into the Category setters and ignores any other key.
 * serialize writes the same seven keys back out.
 */
package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Category$$JsonObjectMapper extends JsonMapper<Category> {

  @Override
  public Category parse(JsonParser jsonParser) throws IOException {
    Category instance = new Category();
    // A parser that has not been advanced yet has no current token, so it is moved once to reach
    // the first token of the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, an array or a scalar gives a null result. skipChildren first moves past an
    // array so that the caller's parser sits after this value.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, because parseField reads the current token as
      // the value.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When the value is an object or array that parseField did not consume, as with an unknown
      // key, this jumps to its end so the next nextToken lands on the following field name. It
      // does nothing for scalars.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Category instance, String fieldName,
                         JsonParser jsonParser) throws IOException {
    if ("catId".equals(fieldName)) {
      instance.setCatId(jsonParser.getValueAsString(null));
    } else if ("gameType".equals(fieldName)) {
      instance.setGameType(jsonParser.getValueAsString(null));
    } else if ("iconUrl".equals(fieldName)) {
      instance.setIconUrl(jsonParser.getValueAsString(null));
    } else if ("isHot".equals(fieldName)) {
      instance.setIsHot(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("ordby".equals(fieldName)) {
      // getValueAsInt falls back to 0 when the value cannot be turned into an int, for example the
      // text "abc".
      instance.setOrdby(jsonParser.getValueAsInt());
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Category object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null string fields are left out of the output, so reading the result back leaves them null.
    if (object.getCatId() != null) {
      jsonGenerator.writeStringField("catId", object.getCatId());
    }
    if (object.getGameType() != null) {
      jsonGenerator.writeStringField("gameType", object.getGameType());
    }
    if (object.getIconUrl() != null) {
      jsonGenerator.writeStringField("iconUrl", object.getIconUrl());
    }
    if (object.getIsHot() != null) {
      jsonGenerator.writeStringField("isHot", object.getIsHot());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // ordby is a primitive int, so it is always written, as 0 when it was never set.
    jsonGenerator.writeNumberField("ordby", object.getOrdby());
    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
