#!/bin/bash
# Starts the publisher server stand-in (PublisherServer.java) in the background: HTTPS on
# $HTTPS_PORT (443) for www.publisher.example, HTTP on $HTTP_PORT (80) for the cdn hosts.
# Makes its self-signed certificate in run/server.p12 and the trust store run/truststore.jks
# (password changeit) for the app's JVM, writes run/server.pid and waits until both ports answer.
set -e
cd "$(dirname "$0")"
export HTTPS_PORT="${HTTPS_PORT:-443}" HTTP_PORT="${HTTP_PORT:-80}"
mkdir -p run

if [ -f run/server.pid ] && kill -0 "$(cat run/server.pid)" 2>/dev/null; then
    echo "publisher stand-in already running (pid $(cat run/server.pid))"
    exit 0
fi

if [ ! -f run/server.p12 ] || [ ! -f run/truststore.jks ]; then
    rm -f run/server.p12 run/server.crt run/truststore.jks
    keytool -genkeypair -alias publisher -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=www.publisher.example" \
        -ext "SAN=dns:www.publisher.example,dns:cdn.example,dns:cdn.magazine.example,dns:cdn.magazine-host.example" \
        -storetype PKCS12 -keystore run/server.p12 -storepass changeit -keypass changeit
    keytool -exportcert -rfc -alias publisher -keystore run/server.p12 -storepass changeit -file run/server.crt
    keytool -importcert -noprompt -alias publisher -file run/server.crt \
        -storetype JKS -keystore run/truststore.jks -storepass changeit
fi

nohup java PublisherServer.java > run/server.log 2>&1 < /dev/null &
echo $! > run/server.pid

answers() {
    (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}
for _ in $(seq 1 120); do
    if answers "$HTTPS_PORT" && answers "$HTTP_PORT"; then
        echo "publisher stand-in started (pid $(cat run/server.pid)), https $HTTPS_PORT, http $HTTP_PORT"
        exit 0
    fi
    if ! kill -0 "$(cat run/server.pid)" 2>/dev/null; then
        break
    fi
    sleep 0.5
done
echo "publisher stand-in did not start; run/server.log:" >&2
cat run/server.log >&2
kill "$(cat run/server.pid)" 2>/dev/null || true
rm -f run/server.pid
exit 1
