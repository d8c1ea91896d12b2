#!/bin/bash
# Starts the stand-in API server (stubs/server) in the foreground: HTTP on 127.0.0.1:80 and HTTPS on
# 127.0.0.1:443 for every host in stubs/hosts. Builds it into target/stubs/classes and makes, when missing
# or older than stubs/hosts, its key store (target/stubs/server.jks) and the app's trust store
# (target/stubs/truststore.jks, password changeit). Ends on SIGTERM or Ctrl-C. STUB_ADDR, when set, is
# the loopback address to listen on instead of 127.0.0.1 (with a hosts file naming it: see README).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stubs
mkdir -p "$out/classes"
javac -encoding UTF-8 -nowarn -d "$out/classes" $(find stubs/server/java -name '*.java')
if [ ! -f "$out/server.jks" ] || [ stubs/hosts -nt "$out/server.jks" ]; then
  san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
  rm -f "$out/server.jks" "$out/truststore.jks" "$out/server.crt"
  keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub API server" \
    -ext "SAN=$san" -storetype JKS -keystore "$out/server.jks" -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias stubserver -keystore "$out/server.jks" -storepass changeit -file "$out/server.crt"
  keytool -importcert -noprompt -alias stubserver -file "$out/server.crt" -storetype JKS \
    -keystore "$out/truststore.jks" -storepass changeit
fi
exec java -Dstub.addr="${STUB_ADDR:-127.0.0.1}" -cp "$out/classes" stubserver.ApiServer stubs/server/seed.json "$out/server.jks" changeit
