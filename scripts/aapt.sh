#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}, then has Debian's aapt build
# R.java (the app's and each library's) and target/resources.ap_ from src/main/res plus the
# AARs' resources. Called by the pom in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
for kind in main test; do
  mkdir -p "target/aar/$kind/unpacked"
  for aar in target/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir="target/aar/$kind/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  done
done
res=(-S src/main/res) assets=(-A src/main/assets) pkgs=()
for dir in target/aar/main/unpacked/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" -J target/generated-sources/r \
  --extra-packages "$extra" -F target/resources.ap_
# aapt writes com.dordavik.Manifest for the declared C2D_MESSAGE permission; the sources hold it.
rm -f target/generated-sources/r/com/dordavik/Manifest.java
