package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps Column to and from JSON for every field except id.
 */
public final class Column$$JsonObjectMapper extends JsonMapper<Column> {

  @Override
  public Column parse(JsonParser jsonParser) throws JsonParseException {
    // Built before the token check and dropped if the input is not an object.
    Column instance = new Column();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input returns null instead of a Column.
    if (jsonParser.c() != JsonToken.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // One field per pass, until this object's END_OBJECT token.
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(Column instance, String fieldName,
                         JsonParser jsonParser) throws JsonParseException {
    // Matching is exact and case-sensitive. Unknown names leave the instance unchanged.
    if ("columnId".equals(fieldName)) {
      instance.setColumnId(jsonParser.a((String) null));
    } else if ("count".equals(fieldName)) {
      instance.setCount(jsonParser.m());
    } else if ("editorNotes".equals(fieldName)) {
      instance.setEditorNotes(jsonParser.a((String) null));
    } else if ("imgBig".equals(fieldName)) {
      instance.setImgBig(jsonParser.a((String) null));
    } else if ("imgMini".equals(fieldName)) {
      instance.setImgMini(jsonParser.a((String) null));
    } else if ("imgNormal".equals(fieldName)) {
      instance.setImgNormal(jsonParser.a((String) null));
    } else if ("jumpPoint".equals(fieldName)) {
      instance.setJumpPoint(jsonParser.a((String) null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.a((String) null));
    } else if ("property".equals(fieldName)) {
      instance.setProperty(jsonParser.a((String) null));
    } else if ("sort".equals(fieldName)) {
      instance.setSort(jsonParser.m());
    } else if ("specialType".equals(fieldName)) {
      instance.setSpecialType(jsonParser.a((String) null));
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.a((String) null));
    }
  }

  @Override
  public void serialize(Column object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, only the fields are written, for embedding in an object the caller opens and
    // closes.
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // String fields are written only when non-null. The output order is fixed here and differs
    // from the declaration order.
    if (object.getColumnId() != null) {
      jsonGenerator.a("columnId", object.getColumnId());
    }
    // Ints have no null check, so an unset count is written as 0. For example, {"name":"a"}
    // serializes back as {"count":0,"name":"a","sort":0}.
    jsonGenerator.a("count", object.getCount());
    if (object.getEditorNotes() != null) {
      jsonGenerator.a("editorNotes", object.getEditorNotes());
    }
    if (object.getImgBig() != null) {
      jsonGenerator.a("imgBig", object.getImgBig());
    }
    if (object.getImgMini() != null) {
      jsonGenerator.a("imgMini", object.getImgMini());
    }
    if (object.getImgNormal() != null) {
      jsonGenerator.a("imgNormal", object.getImgNormal());
    }
    if (object.getJumpPoint() != null) {
      jsonGenerator.a("jumpPoint", object.getJumpPoint());
    }
    if (object.getName() != null) {
      jsonGenerator.a("name", object.getName());
    }
    if (object.getProperty() != null) {
      jsonGenerator.a("property", object.getProperty());
    }
    jsonGenerator.a("sort", object.getSort());
    if (object.getSpecialType() != null) {
      jsonGenerator.a("specialType", object.getSpecialType());
    }
    if (object.getType() != null) {
      jsonGenerator.a("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }

}
