#!/bin/bash
# Builds the JNI stand-ins of stubs/native (each stubs/native/build*.sh) into OUT, which the tests
# and the start runner put on java.library.path.
set -e
OUT="$1"; BASE="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$OUT"
for script in "$BASE"/stubs/native/build*.sh; do
  [ -f "$script" ] && bash "$script" "$OUT"
done
exit 0
