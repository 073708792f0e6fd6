#!/usr/bin/env bash
# Makes the R classes (into $1/generated-sources/r) and the resource package that Robolectric loads
# ($1/resources.ap_) from src/main/res, src/main/assets, the resources of the Android libraries (AARs) and the manifest.
# R is written for the app's package, for each package in build/r-packages.txt and for each AAR's package.
set -euo pipefail
out="$1"
res_args=(-S src/main/res)
packages=$(grep -v '^#' build/r-packages.txt || true)
shopt -s nullglob
for d in "$out"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # AndroidX libraries are on the class path for their classes only: their res clashes with the support library's
  case "$package" in androidx.*) continue ;; esac
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  packages+=$'\n'$package
done
extra=$(printf '%s\n' "$packages" | grep . | sort -u | paste -sd: -)
assets_args=()
[ -d src/main/assets ] && assets_args=(-A src/main/assets)
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" ${assets_args[@]+"${assets_args[@]}"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
