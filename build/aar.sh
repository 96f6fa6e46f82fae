#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars onto the class path (target/classes),
# then has Debian's aapt make R.java for the app and each library with resources, and target/resources.ap_ (with
# src/main/assets), and tells Robolectric where they are (com/android/tools/test_config.properties on the test class path).
set -e
base="$(cd "$(dirname "$0")/.." && pwd)"
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
packages=()
for a in "$t"/aars/*.aar; do
  name="$(basename "$a" .aar)"
  d="$t/aar/$name"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ql.tcma
PROPS
