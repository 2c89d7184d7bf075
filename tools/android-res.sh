#!/usr/bin/env bash
# Unpacks each AAR dependency onto the class path and runs aapt to make R for the app, the
# bundled ad library and every library that has resources (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-x"
res=(-S src/main/res)
pkgs=(com.selnolio.lpmobilead)
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# The test JVM runs as a phone without su: its PATH holds the machine's commands but "which" and "su".
mkdir -p "$T/nosu-bin"
for f in /usr/local/bin/* /usr/bin/* /bin/*; do
  case "${f##*/}" in which|su) ;; *) [ -e "$T/nosu-bin/${f##*/}" ] || ln -s "$f" "$T/nosu-bin/${f##*/}" ;; esac
done
