#!/usr/bin/env bash
# Starts the stand-in location servers (LocationStandIn: com.galtanor's map, zones, error and
# beacon servers, com.dranotia's verification, log level and location server) on 127.0.0.1 at
# the port given, serving stubs/servers/data/location; the first line it prints, once it listens,
# holds the Java system properties that point the app at it. Runs until killed. Needs the build's
# test classes and the test class path in target/device.classpath (both made by run.sh).
# Usage: bash stubs/servers/location.sh PORT
set -euo pipefail
cd "$(dirname "$0")/../.."
exec java -cp "target/test-classes:target/classes:$(cat target/device.classpath)" \
  com.obmevio.gundealio.standin.LocationStandIn "$1" stubs/servers/data
