#!/bin/bash
# Run by exec-maven-plugin in generate-sources, in the project's base directory.
#   $1: the project's AAR files, ':'-separated (from dependency:build-classpath)
# 1. unzips each AAR to target/aar/<name>/, and its classes.jar (+ libs/*.jar) into target/classes
# 2. aapt: R.java for the app's package and every AAR's package, and target/resources.ap_
# 3. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes
set -euo pipefail
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
dirs=(-S src/main/res); pkgs=()
if [ -d src/main/assets ]; then dirs+=(-A src/main/assets); fi
IFS=: read -ra aars <<< "${1:-}"
for aar in "${aars[@]}"; do
  [[ $aar == *.aar ]] || continue
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qq -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then dirs+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# aapt (v1) knows <item type="id" name="x"/> but not the short <id name="x"/> that newer AARs use
find "$T/aar" -path '*/res/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${dirs[@]}" -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$PKG
PROPS
