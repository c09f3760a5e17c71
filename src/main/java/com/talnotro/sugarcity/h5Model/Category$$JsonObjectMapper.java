package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Converts Category to and from JSON for the seven annotated fields only.
 */
public final class Category$$JsonObjectMapper extends JsonMapper<Category> {

  @Override
  public Category parse(JsonParser jsonParser) throws JsonParseException {
    // Created before the token check and discarded when the input is not an object.
    Category instance = new Category();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that does not start an object yields null, not an empty Category.
    if (jsonParser.c() != JsonToken.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(Category instance, String fieldName,
                         JsonParser jsonParser) throws JsonParseException {
    // Names not listed here, including any for the unannotated fields, are skipped without error.
    if ("catId".equals(fieldName)) {
      instance.setCatId(jsonParser.a((String) null));
    } else if ("gameType".equals(fieldName)) {
      instance.setGameType(jsonParser.a((String) null));
    } else if ("iconUrl".equals(fieldName)) {
      instance.setIconUrl(jsonParser.a((String) null));
    } else if ("isHot".equals(fieldName)) {
      instance.setIsHot(jsonParser.a((String) null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.a((String) null));
    } else if ("ordby".equals(fieldName)) {
      instance.setOrdby(jsonParser.m());
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.a((String) null));
    }
  }

  @Override
  public void serialize(Category object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Null strings are left out rather than written as JSON null.
    if (object.getCatId() != null) {
      jsonGenerator.a("catId", object.getCatId());
    }
    if (object.getGameType() != null) {
      jsonGenerator.a("gameType", object.getGameType());
    }
    if (object.getIconUrl() != null) {
      jsonGenerator.a("iconUrl", object.getIconUrl());
    }
    if (object.getIsHot() != null) {
      jsonGenerator.a("isHot", object.getIsHot());
    }
    if (object.getName() != null) {
      jsonGenerator.a("name", object.getName());
    }
    // Written even when never set. Parsing {"name":"x"} and serializing gives
    // {"name":"x","ordby":0}.
    jsonGenerator.a("ordby", object.getOrdby());
    if (object.getType() != null) {
      jsonGenerator.a("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }

}
