#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (their classes onto the classpath, their res/ into aapt) and runs Debian's aapt once, making every R
# class and the resource table that Robolectric reads.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$top/target}
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

res=()
pkgs=(res appres dialogres app.zalladex.task)
for kind in aar aar-test; do
  classes=$out/classes
  [ "$kind" = aar-test ] && classes=$out/test-classes
  for f in "$out/$kind"/*.aar; do
    d=$out/aar-x/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes"
    [ "$kind" = aar ] || continue
    if [ -d "$d/res" ]; then
      # aapt 1 refuses <id name="x"/>: rewrite it to the <item type="id"> form.
      { grep -rlE '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
      res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  done
done

aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
