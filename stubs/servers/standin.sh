#!/usr/bin/env bash
# Starts the stand-in servers of the app's backends (StandInServer) on 127.0.0.1 at the port given,
# serving stubs/servers/data; the first line it prints, once it listens, holds the Java system
# properties that point the app at it. Runs until killed. Needs the build's test classes and the
# test class path in target/device.classpath (both made by the start command, run.sh).
# Usage: bash stubs/servers/standin.sh PORT
set -euo pipefail
cd "$(dirname "$0")/../.."
exec java -cp "target/test-classes:$(cat target/device.classpath)" com.obmevio.gundealio.standin.StandInServer \
  "$1" stubs/servers/data
