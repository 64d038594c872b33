#!/usr/bin/env bash
# Builds the stand-in of the native positioning engine libAzul.so (stubs/libAzul) with the system's C
# compiler into the build's native/ folder, which the tests put on java.library.path.
set -euo pipefail
target=$1
java_home=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/native"
cc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  "$base/stubs/libAzul/azul.c" -o "$target/native/libAzul.so"
