#!/bin/bash
# Builds the terminal SDK stand-in: libtsdk_android.so from tsdk_standin.c, and an empty library
# under every other name TsdkInterfaceService's static block loads (both of its lists), into OUTDIR.
# usage: build-tsdk.sh OUTDIR   (then run with -Djava.library.path=OUTDIR)
set -e
OUT=${1:?usage: build-tsdk.sh OUTDIR}; HERE=$(cd "$(dirname "$0")" && pwd)
JH=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libtsdk_android.so" "$HERE/tsdk_standin.c"
echo '' > "$OUT/empty.c"
SRC=$HERE/../../src/main/java/com/huawei/ecterminalsdk/TsdkInterfaceService.java
for n in $(grep -oE 'loadLibrary\("[^"]+"\)|load\("lib[^"]+\.so"\)' "$SRC" | sed -E 's/.*\("(lib)?([^".]+)(\.so)?"\)/\2/' | sort -u); do
  [ "$n" = tsdk_android ] || gcc -shared -fPIC -o "$OUT/lib$n.so" "$OUT/empty.c"
done
rm -f "$OUT/empty.c"
