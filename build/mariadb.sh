#!/bin/sh
# Starts MariaDB (Debian's package) on 127.0.0.1:3306 for clickCounter.Database, with database,
# user and schema. Data and socket in $MARIADB_DIR (default /tmp/mariadb); rerun is a no-op start.
set -e
dir=${MARIADB_DIR:-/tmp/mariadb}; base=$(cd "$(dirname "$0")/.." && pwd)
if [ ! -x /usr/sbin/mariadbd ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q mariadb-server || { apt-get update -q && apt-get install -y -q mariadb-server; }
  service mariadb stop >/dev/null 2>&1 || true
fi
sql="mariadb --protocol=socket --socket=$dir/sock -uroot"
if ! $sql -e 'select 1' >/dev/null 2>&1; then
  if [ ! -d "$dir/data/mysql" ]; then
    mkdir -p "$dir"; chown mysql: "$dir"
    mariadb-install-db --no-defaults --user=mysql --datadir="$dir/data" --auth-root-authentication-method=socket >"$dir/install.log"
  fi
  /usr/sbin/mariadbd --no-defaults --user=mysql --datadir="$dir/data" --socket="$dir/sock" \
    --pid-file="$dir/pid" --bind-address=127.0.0.1 --port=3306 --skip-name-resolve </dev/null >"$dir/log" 2>&1 &
  pid=$!; i=0; until $sql -e 'select 1' >/dev/null 2>&1; do
    i=$((i+1)); [ $i -lt 60 ] && kill -0 $pid 2>/dev/null || { tail -20 "$dir/log"; exit 1; }; sleep 1
  done
fi
$sql <<'SQL'
drop database if exists clickcounter;
create database clickcounter;
create user if not exists 'clickcounter'@'127.0.0.1' identified by 'clickcounter';
grant all on clickcounter.* to 'clickcounter'@'127.0.0.1';
SQL
$sql clickcounter < "$base/src/main/resources/clickCounter/schema.sql"
echo "MariaDB up: 127.0.0.1:3306 database/user/password clickcounter"
