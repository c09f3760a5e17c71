/*
 * Converts JSON objects to and from the h5Model App, one string property at a time. parse walks
 * the tokens of a single object and passes each key to parseField with the parser already on its
 * value, then skips whatever that value left unread. parseField sends a known key to the matching
 * App setter. serialize reads the same properties back through the getters and writes each
 * non-null one as a string field. The key names here match the @JsonField names on App, so a
 * property added or renamed there must change in all three places or it silently drops out of one
 * direction.
 */
package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * LoganSquare JsonMapper for App; it declares no fields, so calls share no state with each other.
 */
public final class App$$JsonObjectMapper extends JsonMapper<App> {
  /**
   * Returns a new App filled from the object at the parser's position, or null when that value is
   * not an object. Example: for {"appId":"7","extra":{"a":1}} the loop sets appId to "7", and
   * passes "extra" to parseField, which ignores it. skipChildren then jumps over the nested
   * object, so the loop ends on the outer END_OBJECT.
   */
  @Override
  public App parse(JsonParser jsonParser) throws IOException {
    // Created before the type check, and discarded when the null return below is taken.
    App object = new App();
    // A parser that has not been read yet has no current token. Advancing once lets parse accept
    // either a fresh parser or one already on the object's opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as JSON null, a string or an array, yields null.
    // skipChildren consumes an array or object so the stream stays aligned for a caller reading
    // further values; on a scalar it does nothing.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass leaves the parser on the last token of one field's value, so the next nextToken
    // lands on the following key or on the closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      // Read before advancing, because after the next call the current token is the value.
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // parseField sees the value token and does not move past it.
      parseField(object, fieldName, jsonParser);
      // Needed for nested objects or arrays, which parseField never consumes because
      // getValueAsString does not step into them. Without it, the loop would read the nested keys
      // as App keys.
      jsonParser.skipChildren();
    }
    return object;
  }

  /**
   * Key matching is exact and case-sensitive, and an unknown key falls through every branch and
   * changes nothing. getValueAsString(null) gives the text of a string and the text form of a
   * number or boolean (42 becomes "42", true becomes "true"). It gives null for a JSON null, an
   * object or an array. If a key appears twice in one object, the later value wins because the
   * setter simply overwrites.
   */
  @Override
  public void parseField(App object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("apkDeployTime".equals(fieldName)) {
      object.setApkDeployTime(jsonParser.getValueAsString(null));
    }
    else if ("apkDownloadPath".equals(fieldName)) {
      object.setApkDownloadPath(jsonParser.getValueAsString(null));
    }
    else if ("apkLastUpdateTime".equals(fieldName)) {
      object.setApkLastUpdateTime(jsonParser.getValueAsString(null));
    }
    else if ("apkVersion".equals(fieldName)) {
      object.setApkVersion(jsonParser.getValueAsString(null));
    }
    else if ("appId".equals(fieldName)) {
      object.setAppId(jsonParser.getValueAsString(null));
    }
    else if ("bannerDimension".equals(fieldName)) {
      object.setBannerDimension(jsonParser.getValueAsString(null));
    }
    else if ("bannerDownloadPath".equals(fieldName)) {
      object.setBannerDownloadPath(jsonParser.getValueAsString(null));
    }
    else if ("bannerType".equals(fieldName)) {
      object.setBannerType(jsonParser.getValueAsString(null));
    }
    else if ("categoryId".equals(fieldName)) {
      object.setCategoryId(jsonParser.getValueAsString(null));
    }
    else if ("categoryName".equals(fieldName)) {
      object.setCategoryName(jsonParser.getValueAsString(null));
    }
    else if ("categoryType".equals(fieldName)) {
      object.setCategoryType(jsonParser.getValueAsString(null));
    }
    else if ("commentCount".equals(fieldName)) {
      object.setCommentCount(jsonParser.getValueAsString(null));
    }
    else if ("commentStar".equals(fieldName)) {
      object.setCommentStar(jsonParser.getValueAsString(null));
    }
    else if ("creator".equals(fieldName)) {
      object.setCreator(jsonParser.getValueAsString(null));
    }
    else if ("descContent".equals(fieldName)) {
      object.setDescContent(jsonParser.getValueAsString(null));
    }
    else if ("downloadCount".equals(fieldName)) {
      object.setDownloadCount(jsonParser.getValueAsString(null));
    }
    else if ("email".equals(fieldName)) {
      object.setEmail(jsonParser.getValueAsString(null));
    }
    else if ("exactCount".equals(fieldName)) {
      object.setExactCount(jsonParser.getValueAsString(null));
    }
    else if ("gameType".equals(fieldName)) {
      object.setGameType(jsonParser.getValueAsString(null));
    }
    else if ("gift".equals(fieldName)) {
      object.setGift(jsonParser.getValueAsString(null));
    }
    else if ("iconDimension".equals(fieldName)) {
      object.setIconDimension(jsonParser.getValueAsString(null));
    }
    else if ("iconDownloadPath".equals(fieldName)) {
      object.setIconDownloadPath(jsonParser.getValueAsString(null));
    }
    else if ("integral".equals(fieldName)) {
      object.setIntegral(jsonParser.getValueAsString(null));
    }
    else if ("isGoogleObtain".equals(fieldName)) {
      object.setIsGoogleObtain(jsonParser.getValueAsString(null));
    }
    else if ("md5".equals(fieldName)) {
      object.setMd5(jsonParser.getValueAsString(null));
    }
    else if ("name".equals(fieldName)) {
      object.setName(jsonParser.getValueAsString(null));
    }
    else if ("packageName".equals(fieldName)) {
      object.setPackageName(jsonParser.getValueAsString(null));
    }
    else if ("packageSize".equals(fieldName)) {
      object.setPackageSize(jsonParser.getValueAsString(null));
    }
    else if ("scroll0Dimension".equals(fieldName)) {
      object.setScroll0Dimension(jsonParser.getValueAsString(null));
    }
    else if ("scroll0DownloadPath".equals(fieldName)) {
      object.setScroll0DownloadPath(jsonParser.getValueAsString(null));
    }
    else if ("scroll1Dimension".equals(fieldName)) {
      object.setScroll1Dimension(jsonParser.getValueAsString(null));
    }
    else if ("scroll1DownloadPath".equals(fieldName)) {
      object.setScroll1DownloadPath(jsonParser.getValueAsString(null));
    }
    else if ("scroll2Dimension".equals(fieldName)) {
      object.setScroll2Dimension(jsonParser.getValueAsString(null));
    }
    else if ("scroll2DownloadPath".equals(fieldName)) {
      object.setScroll2DownloadPath(jsonParser.getValueAsString(null));
    }
    else if ("scroll3Dimension".equals(fieldName)) {
      object.setScroll3Dimension(jsonParser.getValueAsString(null));
    }
    else if ("scroll3DownloadPath".equals(fieldName)) {
      object.setScroll3DownloadPath(jsonParser.getValueAsString(null));
    }
    else if ("scroll4Dimension".equals(fieldName)) {
      object.setScroll4Dimension(jsonParser.getValueAsString(null));
    }
    else if ("scroll4DownloadPath".equals(fieldName)) {
      object.setScroll4DownloadPath(jsonParser.getValueAsString(null));
    }
    else if ("updateTime".equals(fieldName)) {
      object.setUpdateTime(jsonParser.getValueAsString(null));
    }
    else if ("userName".equals(fieldName)) {
      object.setUserName(jsonParser.getValueAsString(null));
    }
    else if ("versionCode".equals(fieldName)) {
      object.setVersionCode(jsonParser.getValueAsString(null));
    }
    else if ("videoUrl".equals(fieldName)) {
      object.setVideoUrl(jsonParser.getValueAsString(null));
    }
    else if ("website".equals(fieldName)) {
      object.setWebsite(jsonParser.getValueAsString(null));
    }
  }

  /**
   * Writes the non-null App properties as string fields, in a fixed order that mirrors parseField.
   * With writeStartAndEnd false, the caller must already have opened the enclosing object and must
   * close it afterward, which lets these fields join a larger object. A property that is null,
   * including one that arrived as JSON null or as a nested value, is left out rather than written
   * as null, so a parse-then-serialize round trip drops such keys. A number that came in as 42
   * goes back out as the string "42".
   */
  @Override
  public void serialize(App object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Every guard below follows the same rule: null means the key is omitted.
    if (object.getApkDeployTime() != null) {
      jsonGenerator.writeStringField("apkDeployTime", object.getApkDeployTime());
    }
    if (object.getApkDownloadPath() != null) {
      jsonGenerator.writeStringField("apkDownloadPath", object.getApkDownloadPath());
    }
    if (object.getApkLastUpdateTime() != null) {
      jsonGenerator.writeStringField("apkLastUpdateTime", object.getApkLastUpdateTime());
    }
    if (object.getApkVersion() != null) {
      jsonGenerator.writeStringField("apkVersion", object.getApkVersion());
    }
    if (object.getAppId() != null) {
      jsonGenerator.writeStringField("appId", object.getAppId());
    }
    if (object.getBannerDimension() != null) {
      jsonGenerator.writeStringField("bannerDimension", object.getBannerDimension());
    }
    if (object.getBannerDownloadPath() != null) {
      jsonGenerator.writeStringField("bannerDownloadPath", object.getBannerDownloadPath());
    }
    if (object.getBannerType() != null) {
      jsonGenerator.writeStringField("bannerType", object.getBannerType());
    }
    if (object.getCategoryId() != null) {
      jsonGenerator.writeStringField("categoryId", object.getCategoryId());
    }
    if (object.getCategoryName() != null) {
      jsonGenerator.writeStringField("categoryName", object.getCategoryName());
    }
    if (object.getCategoryType() != null) {
      jsonGenerator.writeStringField("categoryType", object.getCategoryType());
    }
    if (object.getCommentCount() != null) {
      jsonGenerator.writeStringField("commentCount", object.getCommentCount());
    }
    if (object.getCommentStar() != null) {
      jsonGenerator.writeStringField("commentStar", object.getCommentStar());
    }
    if (object.getCreator() != null) {
      jsonGenerator.writeStringField("creator", object.getCreator());
    }
    if (object.getDescContent() != null) {
      jsonGenerator.writeStringField("descContent", object.getDescContent());
    }
    if (object.getDownloadCount() != null) {
      jsonGenerator.writeStringField("downloadCount", object.getDownloadCount());
    }
    if (object.getEmail() != null) {
      jsonGenerator.writeStringField("email", object.getEmail());
    }
    if (object.getExactCount() != null) {
      jsonGenerator.writeStringField("exactCount", object.getExactCount());
    }
    if (object.getGameType() != null) {
      jsonGenerator.writeStringField("gameType", object.getGameType());
    }
    if (object.getGift() != null) {
      jsonGenerator.writeStringField("gift", object.getGift());
    }
    if (object.getIconDimension() != null) {
      jsonGenerator.writeStringField("iconDimension", object.getIconDimension());
    }
    if (object.getIconDownloadPath() != null) {
      jsonGenerator.writeStringField("iconDownloadPath", object.getIconDownloadPath());
    }
    if (object.getIntegral() != null) {
      jsonGenerator.writeStringField("integral", object.getIntegral());
    }
    if (object.getIsGoogleObtain() != null) {
      jsonGenerator.writeStringField("isGoogleObtain", object.getIsGoogleObtain());
    }
    if (object.getMd5() != null) {
      jsonGenerator.writeStringField("md5", object.getMd5());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getPackageName() != null) {
      jsonGenerator.writeStringField("packageName", object.getPackageName());
    }
    if (object.getPackageSize() != null) {
      jsonGenerator.writeStringField("packageSize", object.getPackageSize());
    }
    if (object.getScroll0Dimension() != null) {
      jsonGenerator.writeStringField("scroll0Dimension", object.getScroll0Dimension());
    }
    if (object.getScroll0DownloadPath() != null) {
      jsonGenerator.writeStringField("scroll0DownloadPath", object.getScroll0DownloadPath());
    }
    if (object.getScroll1Dimension() != null) {
      jsonGenerator.writeStringField("scroll1Dimension", object.getScroll1Dimension());
    }
    if (object.getScroll1DownloadPath() != null) {
      jsonGenerator.writeStringField("scroll1DownloadPath", object.getScroll1DownloadPath());
    }
    if (object.getScroll2Dimension() != null) {
      jsonGenerator.writeStringField("scroll2Dimension", object.getScroll2Dimension());
    }
    if (object.getScroll2DownloadPath() != null) {
      jsonGenerator.writeStringField("scroll2DownloadPath", object.getScroll2DownloadPath());
    }
    if (object.getScroll3Dimension() != null) {
      jsonGenerator.writeStringField("scroll3Dimension", object.getScroll3Dimension());
    }
    if (object.getScroll3DownloadPath() != null) {
      jsonGenerator.writeStringField("scroll3DownloadPath", object.getScroll3DownloadPath());
    }
    if (object.getScroll4Dimension() != null) {
      jsonGenerator.writeStringField("scroll4Dimension", object.getScroll4Dimension());
    }
    if (object.getScroll4DownloadPath() != null) {
      jsonGenerator.writeStringField("scroll4DownloadPath", object.getScroll4DownloadPath());
    }
    if (object.getUpdateTime() != null) {
      jsonGenerator.writeStringField("updateTime", object.getUpdateTime());
    }
    if (object.getUserName() != null) {
      jsonGenerator.writeStringField("userName", object.getUserName());
    }
    if (object.getVersionCode() != null) {
      jsonGenerator.writeStringField("versionCode", object.getVersionCode());
    }
    if (object.getVideoUrl() != null) {
      jsonGenerator.writeStringField("videoUrl", object.getVideoUrl());
    }
    if (object.getWebsite() != null) {
      jsonGenerator.writeStringField("website", object.getWebsite());
    }
    // Closes the object only when this call opened it.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
