#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: jetifies the AARs built against the old support
# library (argument: Jetifier's classpath), unpacks the AARs that copy-dependencies put in target/aars (classes
# into target/classes), compiles the resources with Debian's aapt into R classes and
# target/resources.ap_, makes the view binding classes, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/jetified" "$target/ids" "$target/generated-sources/r" "$target/generated-sources/viewbinding"
mkdir -p "$target/aar" "$target/jetified" "$target/classes" "$target/ids/values" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

resdirs=(-S "$base/src/main/res")
packages=(com.evraria.module_permission com.xinlan.imageeditlibrary)
# The refresh layout and uCrop are built against the support library: Jetifier points them at androidx.
pairs=()
for aar in "$target"/aars/refresh-*.aar "$target"/aars/ucrop-*.aar; do
  pairs+=("$aar" "$target/jetified/$(basename "$aar")")
done
java -cp "$1" "$base/tools/Jetify.java" "${pairs[@]}"

for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$target/jetified/$name.aar" ] && aar=$target/jetified/$name.aar
  dir=$target/aar/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' 2>/dev/null -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects <id name="x"/> and format= on android: attributes in these libraries' values.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr $1#g' {} +
    resdirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Ids used before they are declared, from every resource folder, declared once up front.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$target"/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$target/ids/values/ids.xml"
resdirs+=(-S "$target/ids")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  "${resdirs[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package com.evraria.module_main --extra-packages "$extra"

java "$base/tools/ViewBindingGenerator.java" "$base/src/main/res/layout" "$target/generated-sources/viewbinding" \
  com.evraria.module_main.databinding com.evraria.module_main.R

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evraria.module_main
PROPS
