#!/usr/bin/env bash
# Unpacks each Android library (AAR) that copy-dependencies put into $1/aar: its res stays in $1/aar/<name>/,
# its classes.jar goes onto the class path (into $2, the classes folder).
set -euo pipefail
aar_dir="$1/aar"; classes="$2"
mkdir -p "$classes"
shopt -s nullglob
for f in "$aar_dir"/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    touch "$d"
  fi
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ]; then
    (cd "$classes" && jar xf "$d/classes.jar")
    touch "$d/.unpacked"
  fi
done
