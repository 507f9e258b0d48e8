#!/bin/bash
# Starts the launcher in target/game, the game folder that `mvn package` fills with catalogs/ and
# the game client's stand-ins, with the news server stand-in as its HTTP proxy on a loopback port.
# Java options are handed on, e.g. ./start.sh -Duser.language=de
cd "$(dirname "$0")" || exit 1
port=${NEWS_PORT:-8088}
java stubs/NewsServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do
	kill -0 $server 2>/dev/null || exit 1
	sleep 0.2
done
cd target/game && java -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$port" -Dfile.encoding=UTF-8 "$@" -jar ../tamar-starter.jar
