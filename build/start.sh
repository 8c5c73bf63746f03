#!/usr/bin/env bash
# The start command: starts the stand-in server, runs the launcher under Robolectric up to the home
# screen and its sliding menu, prints each screen's text and saves its picture in target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh >/dev/null
mvn -q test -Dtest=StartTour -Dsurefire.failIfNoSpecifiedTests=false "$@"
ls target/screens/*.png
