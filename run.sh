#!/usr/bin/env bash
# The start command: builds, starts the stand-in servers of stubs/servers (each NAME.sh there is run
# with a free port as its argument and prints, as its first line, the Java system properties that
# point the app at it), runs the device (src/test/java/com/obmevio/gundealio/Device.java) with the
# given commands, or with none the app's first screens, then stops the servers.
# Usage: bash run.sh [COMMAND; COMMAND...]   (tap TEXT, type FIELD TEXT, back, notification TEXT,
# shot FILE.png, wait SECONDS, quit); with "-" the commands are read from standard input.
# BUILD=debug runs the debug build (its BuildConfig.DEBUG true), whose settings show the debug items.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/device.classpath \
  -Dmdep.includeScope=test >&2 < /dev/null
mkdir -p target/servers
pids=()
props=()
trap 'for pid in "${pids[@]:-}"; do [ -n "$pid" ] && kill "$pid" 2>/dev/null || true; done' EXIT
for server in stubs/servers/*.sh; do
  [ -f "$server" ] || continue
  name=$(basename "$server" .sh)
  port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
  : > "target/servers/$name.log"  # emptied first, else the wait below may read the last run's line
  bash "$server" "$port" > "target/servers/$name.log" 2>&1 < /dev/null &
  pids+=($!)
  for _ in $(seq 100); do
    [ -s "target/servers/$name.log" ] && break
    sleep 0.1
  done
  read -r -a line < "target/servers/$name.log"
  props+=("${line[@]}")
done
classes=target/classes
if [ "${BUILD:-release}" = debug ]; then
  # The debug build: its BuildConfig (DEBUG true), as the Android build makes it for that build type.
  mkdir -p target/debug/src target/debug/classes
  sed 's/DEBUG = false/DEBUG = true/; s/"release"/"debug"/' src/main/java/com/obmevio/gundealio/BuildConfig.java \
    > target/debug/src/BuildConfig.java
  javac -d target/debug/classes target/debug/src/BuildConfig.java
  classes=target/debug/classes:$classes
fi
args=("$@")
input=/dev/stdin
if [ "${1:-}" = "-" ]; then
  args=()
elif [ $# -eq 0 ]; then
  input=/dev/null
fi
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.util=ALL-UNNAMED --add-opens java.base/java.io=ALL-UNNAMED -Djava.library.path=target/native \
  "${props[@]}" ${DEVICE_OPTS:-} \
  -cp "target/test-classes:$classes:target/aars/test/classes:$(cat target/device.classpath)" \
  com.obmevio.gundealio.Device "${args[@]}" < "$input"
