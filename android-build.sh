#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-main and target/aar-test, puts their classes
# on the main and test class paths, and has Debian's aapt make R for the app and its libraries.
set -euo pipefail
t=$1
cd "$(dirname "$0")"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
unpack() { # AAR folder, classes output
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}
unpack "$t/aar-main" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"
res=() pkgs=()
for d in "$t"/aar-main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
