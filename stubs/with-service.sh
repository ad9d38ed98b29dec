#!/usr/bin/env bash
# Runs a command with the stand-in school service up: makes its certificate the first time
# (outside target/, never committed), starts stubs/server/SchoolService.java on 127.0.0.1:80 and
# :443, runs the command, then stops the server by its process id.
#   bash stubs/with-service.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
keys=.stand-in/keystore.p12 pass=stand-in
if [ ! -f "$keys" ]; then
    mkdir -p .stand-in
    keytool -genkeypair -keyalg RSA -alias stand-in -dname CN=stand-in -validity 3650 \
        -ext SAN=dns:portal.example,dns:school-service.example,dns:app-host.example,dns:myschool.example,dns:test.instamojo.com,dns:api.instamojo.com \
        -keystore "$keys" -storetype PKCS12 -storepass "$pass" -keypass "$pass" >/dev/null 2>&1 || exit 1
fi
java stubs/server/SchoolService.java stubs/server/school.data "$keys" "$pass" > .stand-in/service.log 2>&1 &
server=$!
for _ in $(seq 1 100); do
    grep -q "ready" .stand-in/service.log 2>/dev/null && break
    kill -0 "$server" 2>/dev/null || { cat .stand-in/service.log; exit 1; }
    sleep 0.2
done
"$@"
status=$?
kill "$server"
wait "$server" 2>/dev/null
exit $status
