#!/bin/bash
# Stand-in server's TLS certificate, made at build time: a self-signed key for every host name of
# stubs/hosts (keystore.jks, used by the stand-in) and the same certificate as the only trusted one
# (truststore.jks, handed to the app's JVM as javax.net.ssl.trustStore).
set -e
OUT="$1"; HOSTS="$2"
[ -f "$OUT/truststore.jks" ] && [ "$OUT/truststore.jks" -nt "$HOSTS" ] && exit 0
mkdir -p "$OUT"; rm -f "$OUT"/*.jks "$OUT/standin.cer"
SAN=$(grep -v '^#' "$HOSTS" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
keytool -genkeypair -keystore "$OUT/keystore.jks" -storepass changeit -keypass changeit -alias standin \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" -ext "SAN=${SAN%,}" -noprompt
keytool -exportcert -keystore "$OUT/keystore.jks" -storepass changeit -alias standin -file "$OUT/standin.cer"
keytool -importcert -keystore "$OUT/truststore.jks" -storepass changeit -alias standin -file "$OUT/standin.cer" -noprompt
