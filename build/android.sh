#!/usr/bin/env bash
# Android step of the Maven build. Unpacks each AAR that Maven copied (its classes.jar and libs go
# onto the class path through the classes folder), then Debian's aapt compiles src/main/res with
# every AAR's res, writes R for the app and for each library package, and packs the resources, the
# manifest and src/main/assets into the resource APK that Robolectric loads.
# Usage: android.sh <project dir> <AAR folder> <classes folder> <R output dir> <APK file>
set -euo pipefail
project=$1 aars=$2 classes=$3 gen=$4 apk=$5
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "android.sh: aapt is missing (apt-get install aapt android-framework-res)"; exit 1; }
[ -f "$framework" ] || { echo "android.sh: $framework is missing (apt-get install android-framework-res)"; exit 1; }

mkdir -p "$classes"
res_args=(-S "$project/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x "META-INF/*" -d "$classes" 2>/dev/null || true
  done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"
mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay \
  -J "$gen" \
  -M "$project/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$project/src/main/assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -F "$apk"
