#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path, and has Debian's aapt make R and target/resources.ap_.
set -e
cd "$(dirname "$0")/target"
res=() packages=()
for aar in aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=aar-unpacked/$scope/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  out=classes; [ "$scope" = test ] && out=test-classes
  mkdir -p "$out"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ "$scope" != test ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
