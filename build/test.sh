#!/usr/bin/env bash
# Builds and runs every test: starts the click counter database and the stand-in server first;
# then builds the client build (profile client) and runs its tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/mariadb.sh
bash stubs/server/start.sh >/dev/null
trap 'bash stubs/server/stop.sh' EXIT
mvn -B test "$@"
mvn -B test -Pclient "$@"
