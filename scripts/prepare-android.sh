#!/usr/bin/env bash
# Does for Maven what the Android Gradle plugin would: puts the classes of the AARs on the class
# path (target/classes), generates R with Debian's aapt for the app and its libraries, and lays out
# the sources to compile (src/main/java less the files that pom.xml keeps out, given as $1).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/src-main"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "com.quavavo.o2o:com.selsavex.widget.swipe:com.bun.miitmdid:${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

rm -rf "$T/src-main"
cp -a src/main/java "$T/src-main"
for f in $1; do
  rm -f "$T/src-main/$f"
done

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"

# The stand-in server's hosts for the tests' JVM: stubs/hosts with 127.0.0.1 replaced by a loopback
# address of this work tree's own, so that test runs of several work trees on one machine each
# have their own ports 80 and 443.
h=$(printf %s "$PWD" | cksum | cut -d' ' -f1)
ip="127.$((h >> 16 & 255)).$((h >> 8 & 255)).$((h % 254 + 1))"
sed "/ localhost\$/!s/^127\.0\.0\.1 /$ip /" stubs/hosts > "$T/stub-hosts"

# TLS for the stand-in server (stubs/server): a self-signed certificate naming every host of
# stubs/hosts, made once per hosts file; the tests' JVM trusts it (surefire argLine in pom.xml).
tls="$T/stub-tls.p12"
if [ ! -f "$tls" ] || [ stubs/hosts -nt "$tls" ]; then
  rm -f "$tls"
  san=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf ",dns:%s", $i}')
  keytool -genkeypair -keystore "$tls" -storetype PKCS12 -storepass stubstub -keypass stubstub \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
    -ext "SAN=${san#,}" >/dev/null
fi
