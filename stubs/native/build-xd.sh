#!/bin/bash
# Builds the identity SDK's native stand-in libXD.so (stubs/native/XD.c) into OUT (default
# target/native). Put OUT on java.library.path (-Djava.library.path=OUT) when the program runs.
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
OUT=${1:-$ROOT/target/native}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
    -o "$OUT/libXD.so" "$ROOT/stubs/native/XD.c"
