#!/usr/bin/env bash
# Turns the AARs that Maven copied to target/aars into: classes in target/classes,
# R.java for the app and every library package, a resources apk and the Robolectric test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PKGS="aapt android-framework-res unzip"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res: apt-get install $PKGS" >&2
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -qq $PKGS >/dev/null 2>&1 \
    || { apt-get update -qq >/dev/null && apt-get install -y -qq $PKGS >/dev/null; }
fi
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$T/classes" 2>/dev/null; done
  # aapt 1 knows no <id name=".."/> shorthand of aapt2
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 | tr . / | sed 's#$#/R$#' >> "$T/aar/packages"
done
# an R class for every library package whose classes refer to it
extra=$(grep -rhoaF -f "$T/aar/packages" "$T/classes" | sed 's#/R\$$##; s#/#.#g' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cp src/main/AndroidManifest.xml "$T/AndroidManifest.xml"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
PROPS
