#!/bin/bash
# Builds the gojni stand-in (gomobile's library of package cymetia) into OUT (default target/native):
# libgojni.so from gojni.c; its Java half is stubs/java/cymetia/standin/HoofooKeyStore.java.
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
OUT=${1:-$ROOT/target/native}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
    -o "$OUT/libgojni.so" "$ROOT/stubs/native/gojni.c"
