#!/bin/bash
# Build step run by Maven (generate-sources): puts the classes of the unpacked AARs on the class paths,
# compiles the app's and the AARs' resources with aapt into R.java and a resource apk, and tells
# Robolectric where they are (binary resources mode).
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES_ARGS=()
PACKAGES=()
for a in $T/aar/*.aar; do
  name=$(basename "$a" .aar)
  d=$T/aar/$name
  [ -d "$d" ] || unzip -qo "$a" -d "$d" -x 'jni/*'
  dest=$T/classes
  case "$name" in androidx.test.monitor-*) dest=$T/test-classes ;; esac
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ]; then
    unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
  fi
done
PACKAGES+=(com.bravimex.rshub.adplatform)  # R of the ad module (DeliveryActivity)
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r ${EXTRA:+--extra-packages "$EXTRA"} \
  -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.talnotro.sugarcity
PROPS
