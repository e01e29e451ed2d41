#!/usr/bin/env bash
# Android resource step of the Maven build: puts each AAR's classes.jar on the classpath
# (unpacked into target/classes), merges the res/ of the AARs whose code uses its own R,
# runs aapt for com.nortemex.R and the resource apk, and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1 frameworkres=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools" "$target/aar-res"
extra=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar -d "$target/aar-res/$name" 2>/dev/null && unzip -qo "$target/aar-res/$name/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  pkg=$(unzip -p "$aar" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -1)
  if [ -f "$target/aar-res/$name/classes.jar" ] && unzip -p "$target/aar-res/$name/classes.jar" | grep -ac "${pkg//.//}/R\\$" >/dev/null; then
    unzip -qo "$aar" 'res/*' -d "$target/aar-res/$name"
    extra+=(-S "$target/aar-res/$name/res")
    packages+=("$pkg")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  [ -e "$aar" ] && unzip -qo "$aar" classes.jar -d "$target/test-aars"
done
pkgs=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${extra[@]}" ${pkgs:+--extra-packages "$pkgs"} "${assets[@]}" -I "$frameworkres" -F "$target/app.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.nortemex
PROPS
