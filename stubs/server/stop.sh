#!/bin/sh
# Stops the stand-in backend started by start.sh.
DIR=${STUB_SERVER_DIR:-/tmp/stub-server}
if [ -f "$DIR/pid" ]; then
  kill "$(cat "$DIR/pid")" 2>/dev/null
  rm -f "$DIR/pid"
fi
