#!/usr/bin/env bash
# Generates R (the app's packages and each library's) and the resource APK (with the app's assets) Robolectric loads,
# with Debian's aapt.
set -euo pipefail
app=$(cd "$(dirname "$0")/.." && pwd)
root=$(dirname "$app")
aars=$root/libs/android-libs/target/aar
res=() pkgs=com.meta.box
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"; fi
done
mkdir -p "$app/target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$app/target/generated-sources/r" --extra-packages "$pkgs" -F "$app/target/resources.ap_"
