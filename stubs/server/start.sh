#!/bin/sh
# Starts the stand-in backend (README.md) in the background and prints the app JVM's -D flags.
# Usage: start.sh [httpPort httpsPort]   (default 80 443, the ports the app's URLs imply)
# State, key and flags go to $STUB_SERVER_DIR (default /tmp/stub-server).
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=${STUB_SERVER_DIR:-/tmp/stub-server}
HTTP=${1:-80}
HTTPS=${2:-443}
PASS=changeit
mkdir -p "$DIR"
if [ -f "$DIR/pid" ] && kill -0 "$(cat "$DIR/pid")" 2>/dev/null; then
  echo "stub server already running (pid $(cat "$DIR/pid"))" >&2
  cat "$DIR/jvm.flags"
  exit 0
fi
rm -rf "$DIR/classes"
javac -nowarn -d "$DIR/classes" "$HERE"/src/*.java
# the app JVM resolves names from this file only: the code's host names plus this machine's name
{ cat "$HERE/hosts"; echo "127.0.0.1 $(hostname)"; } > "$DIR/hosts"
# a fresh https key for every host name, and a trust store holding its certificate
SAN=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$HERE/hosts")
rm -f "$DIR/keystore.p12" "$DIR/truststore.p12" "$DIR/server.crt"
keytool -genkeypair -keystore "$DIR/keystore.p12" -storetype PKCS12 -storepass $PASS -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=$SAN" 2>/dev/null
keytool -exportcert -rfc -keystore "$DIR/keystore.p12" -storepass $PASS -alias stub -file "$DIR/server.crt" 2>/dev/null
keytool -importcert -noprompt -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass $PASS \
  -alias stub -file "$DIR/server.crt" >/dev/null 2>&1
nohup java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED -cp "$DIR/classes" StubServer "$HERE/data" "$DIR/keystore.p12" $PASS "$HTTP" "$HTTPS" \
  > "$DIR/server.log" 2>&1 &
echo $! > "$DIR/pid"
i=0
until curl -s -o /dev/null "http://127.0.0.1:$HTTP/servers/"; do
  i=$((i + 1))
  if [ $i -gt 100 ] || ! kill -0 "$(cat "$DIR/pid")" 2>/dev/null; then
    echo "stub server did not start, see $DIR/server.log" >&2
    exit 1
  fi
  sleep 0.1
done
echo "-Djdk.net.hosts.file=$DIR/hosts -Djavax.net.ssl.trustStore=$DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=$PASS" > "$DIR/jvm.flags"
cat "$DIR/jvm.flags"
