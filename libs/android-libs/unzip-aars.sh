#!/usr/bin/env bash
# Unzips every copied AAR to target/aar/GROUP.ARTIFACT/ and its classes.jar (+ libs/*.jar) into target/classes;
# ARouter's classes are first rewritten from the support library to AndroidX (what Jetifier does in Gradle).
set -euo pipefail
cd "$1"
rm -rf aar && mkdir -p aar classes
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d "aar/$n"
  for j in "aar/$n/classes.jar" aar/"$n"/libs/*.jar; do
    [ -f "$j" ] || continue
    if [ "$n" = com.alibaba.arouter-api ]; then
      java -cp 'jarjar/*' org.pantsbuild.jarjar.Main process "$(dirname "$0")/../jetify.rules" "$j" "$j.jetified"
      j="$j.jetified"
    fi
    unzip -q -o "$j" -d classes
  done
done
