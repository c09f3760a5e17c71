/*
 * Moves an SQRCode to and from Jackson tokens for LoganSquare. parse walks one JSON object field
 * by field and lets parseField set the three known string fields, ignoring any others. serialize
 * writes each non-null field, wrapped in object braces only when asked.
 */
package com.talnotro.sugarcity.model.qrcode;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Converts SQRCode to and from JSON (account, phone, packageName).
 */
public final class SQRCode$$JsonObjectMapper extends JsonMapper<SQRCode> {

  @Override
  public SQRCode parse(JsonParser jsonParser) throws IOException {
    SQRCode instance = new SQRCode();
    // A fresh parser has no current token yet, so it is advanced once to reach the object start.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as an array or a bare string, is skipped and yields null
    // rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the field name to its value before parseField reads it. skipChildren afterwards
      // passes over the nested object or array of an unknown field, so the loop stays at this
      // object's level.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SQRCode instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("account".equals(fieldName)) {
      // A JSON null sets the field to null; a number or boolean value arrives as its text.
      instance.setAccount(jsonParser.getValueAsString(null));
    } else if ("phone".equals(fieldName)) {
      instance.setPhone(jsonParser.getValueAsString(null));
    } else if ("packageName".equals(fieldName)) {
      instance.setPackageName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(SQRCode object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out instead of written as JSON null. A parse of the output therefore
    // keeps packageName at its default from SQRCode.
    if (object.getAccount() != null) {
      jsonGenerator.writeStringField("account", object.getAccount());
    }
    if (object.getPhone() != null) {
      jsonGenerator.writeStringField("phone", object.getPhone());
    }
    if (object.getPackageName() != null) {
      jsonGenerator.writeStringField("packageName", object.getPackageName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
