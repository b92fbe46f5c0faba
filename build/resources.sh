#!/bin/bash
# Unpacks the AARs that the dependency plugin copied, links the app's resources with theirs
# through Debian's aapt into R (app package and every AAR package) and a resource apk for
# Robolectric, and puts each AAR's classes on the class path (target/classes).
set -euo pipefail
TARGET="$1"; APP_PACKAGE="$2"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
UNPACKED="$TARGET/aar-unpacked"; CLASSES="$TARGET/classes"; RDIR="$TARGET/generated-sources/r"
mkdir -p "$UNPACKED" "$CLASSES" "$RDIR"
STAMP="$TARGET/resources.stamp"
NEWEST=$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/assets" "$TARGET/aars" "$TARGET/aars-test" "$BASE/build" -newer "$STAMP" 2>/dev/null | head -1 || true)
if [ -f "$STAMP" ] && [ -z "$NEWEST" ] && [ -f "$TARGET/resources.ap_" ]; then exit 0; fi
RES_ARGS=(); PACKAGES=()
for aar in "$TARGET"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$UNPACKED/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ] && [ "$(stat -c %s "$dir/classes.jar")" -gt 22 ]; then unzip -q -o "$dir/classes.jar" -d "$CLASSES" -x "META-INF/MANIFEST.MF" "META-INF/*.SF" "META-INF/*.RSA" "META-INF/*.DSA"; fi
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
done
# AARs that only the tests use: their classes go to the tests' class path
mkdir -p "$TARGET/test-classes"
for aar in "$TARGET"/aars-test/*.aar; do
  [ -f "$aar" ] && [ ! -f "$TARGET/aars/$(basename "$aar")" ] || continue
  dir="$UNPACKED/test-$(basename "$aar" .aar)"; mkdir -p "$dir"; unzip -q -o "$aar" classes.jar -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$TARGET/test-classes" -x 'META-INF/*'
done
# packages whose R the code imports, beside the AARs'
for pkg in $(cat "$BASE/build/r-packages.txt" 2>/dev/null); do PACKAGES+=("$pkg"); done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
RNEW="$RDIR.new.$$"; rm -rf "$RNEW"; mkdir -p "$RNEW"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -J "$RNEW" -F "$TARGET/resources.ap_.$$"
rm -rf "$RDIR"; mv "$RNEW" "$RDIR"; mv "$TARGET/resources.ap_.$$" "$TARGET/resources.ap_"
mkdir -p "$CLASSES/com/android/tools"
cat > "$CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
touch "$STAMP"
