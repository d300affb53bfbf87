#!/bin/sh
# Builds, starts the stand-in server (stubs/) on this machine and opens the game in MicroEmulator's window.
# PORT (default 19128) is the stand-in's port; the game is pointed at it with -Dgame.server.
set -e
cd "$(dirname "$0")"
PORT="${PORT:-19128}"
mvn -q -DskipTests test-compile
CP="$(cat target/classpath.txt)"
java -cp target/test-classes standin.StandInServer "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
java -Dgame.server="socket://localhost:$PORT" -cp "$CP:target/classes" org.microemu.app.Main --resizableDevice 240 320 main.GameMidlet
