#!/bin/bash
# Builds the mobile-key device stand-in into OUT (default target/native): libBelrerixJMKeyModule.so
# from BelrerixJMKeyModule.c, libBelrerixMobileKey.so (the channel to the PC) from BelrerixMobileKey.c,
# and empty libMKeyTransfer.so and libBelrerixMobileCryptoModule.so (net.belrerix.pki.mkey loads all
# three names).
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
OUT=${1:-$ROOT/target/native}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
    -o "$OUT/libBelrerixJMKeyModule.so" "$ROOT/stubs/native/BelrerixJMKeyModule.c"
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
    -o "$OUT/libBelrerixMobileKey.so" "$ROOT/stubs/native/BelrerixMobileKey.c"
echo '' > "$OUT/mkey-empty.c"
for n in MKeyTransfer BelrerixMobileCryptoModule; do
  gcc -shared -fPIC -o "$OUT/lib$n.so" "$OUT/mkey-empty.c"
done
rm -f "$OUT/mkey-empty.c"
