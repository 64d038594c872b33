#!/usr/bin/env bash
# Makes location-server.p12 (PKCS12, password standin, alias server): the key and certificate of the
# stand-in of com.dranotia's location server (stubs/servers, LocationStandIn), subject
# "CN=127.0.0.1, O=Acme Corp" (the host the run points com.dranotia at), signed by the test
# certificate authority standin-ca.p12 that the app's trust store (raw/clientstore.bks) holds.
# Usage: bash stubs/certs/make_location_server.sh
set -euo pipefail
cd "$(dirname "$0")"
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
rm -f location-server.p12
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00" -validity 40000 -dname "CN=127.0.0.1, O=Acme Corp" \
  -ext SAN=ip:127.0.0.1 -keystore location-server.p12 -storetype PKCS12 -storepass standin
keytool -certreq -alias server -keystore location-server.p12 -storepass standin -file "$work/server.csr"
keytool -gencert -alias ca -keystore standin-ca.p12 -storepass standin -startdate "2020/01/01 00:00:00" -validity 40000 -ext SAN=ip:127.0.0.1 \
  -infile "$work/server.csr" -outfile "$work/server.pem" -rfc
keytool -exportcert -alias ca -keystore standin-ca.p12 -storepass standin -file "$work/ca.pem" -rfc
keytool -importcert -noprompt -alias ca -keystore location-server.p12 -storepass standin -file "$work/ca.pem"
keytool -importcert -alias server -keystore location-server.p12 -storepass standin -file "$work/server.pem"
