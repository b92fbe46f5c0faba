#!/bin/bash
# Builds the native stand-ins of stubs/native into OUT (default target/native):
# libBelrerixJCrypto.so and libBelrerixJDeviceInnerError.so. Put OUT on java.library.path (-Djava.library.path=OUT) when the program runs.
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
OUT=${1:-$ROOT/target/native}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
    -o "$OUT/libBelrerixJCrypto.so" "$ROOT/stubs/native/BelrerixJCrypto.c"
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
    -o "$OUT/libBelrerixJDeviceInnerError.so" "$ROOT/stubs/native/BelrerixJDeviceInnerError.c"
