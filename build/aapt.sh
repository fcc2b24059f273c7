#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs (classes to target/classes or target/test-classes),
# then aapt makes R.java and target/resources.ap_ (for Robolectric) from the app's and the AARs' resources.
set -euo pipefail
T=target; GEN=$T/generated-sources/r; FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes"
res_args=(); pkgs=()
unpack() { # $1 = dir of .aar files, $2 = where their classes.jar is extracted
  local aar d
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    if [ "$2" = "$T/classes" ]; then
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done; return 0
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" ${extra:+--extra-packages "$extra"}
