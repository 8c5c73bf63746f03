#!/usr/bin/env bash
# The start command: starts the stand-in server, runs the launcher under Robolectric up to the home
# screen and its sliding menu, prints each screen's text and saves its picture in target/screens/.
# bash build/start.sh -Pclient: the client build, up to its login screen.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh >/dev/null
rm -rf target/screens
mvn -q test -Dtest=StartTour -Dsurefire.failIfNoSpecifiedTests=false "$@"
ls target/screens/*.png
