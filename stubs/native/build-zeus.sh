#!/bin/bash
# Builds the signature-check stand-in libzeus-sign.so from zeus_sign.c into OUT (default target/native).
# Pass the expected signing-certificate SHA-256 (hex) as ZEUS_EXPECTED_SHA256 to accept that signature.
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
OUT=${1:-$ROOT/target/native}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
    -DZEUS_EXPECTED_SHA256="\"${ZEUS_EXPECTED_SHA256:-}\"" \
    -o "$OUT/libzeus-sign.so" "$ROOT/stubs/native/zeus_sign.c"
