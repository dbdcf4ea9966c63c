#!/bin/bash
# Stops the publisher server stand-in started by start.sh.
cd "$(dirname "$0")"
[ -f run/server.pid ] || { echo "publisher stand-in not running"; exit 0; }
pid="$(cat run/server.pid)"
if kill "$pid" 2>/dev/null; then
    for _ in $(seq 1 40); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.25
    done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid" 2>/dev/null
fi
rm -f run/server.pid
echo "publisher stand-in stopped"
