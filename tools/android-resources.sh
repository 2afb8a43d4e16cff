#!/usr/bin/env bash
# generate-sources: unpack the AARs from target/aars into target/classes, then one aapt run over
# src/main/res + every AAR's res/ -> R.java (app + AAR packages) and target/robolectric/resources.ap_
set -euo pipefail
FW=${1:?usage: android-resources.sh FRAMEWORK_RES_APK}
BASE=$(pwd)
MAIN=$BASE/src/main
T=$BASE/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/robolectric"
S_ARGS=(-S "$MAIN/res")
EXTRA=()
shopt -s nullglob
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$j" && rm -rf META-INF)
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && EXTRA+=("$pkg")
  fi
done
A_ARGS=()
[ -d "$MAIN/assets" ] && A_ARGS=(-A "$MAIN/assets")
EXTRA_ARGS=()
if [ ${#EXTRA[@]} -gt 0 ]; then
  EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")")
fi
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" "${S_ARGS[@]}" "${A_ARGS[@]}" -I "$FW" \
  -J "$T/generated-sources/r" "${EXTRA_ARGS[@]}" \
  -F "$T/robolectric/resources.ap_"
