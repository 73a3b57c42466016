#!/bin/bash
# Installs (when missing) and starts a Firebird 3 server on this machine, creates an empty database
# for the program in db/ of the checkout and points the program's connection setting at it.
# usage: scripts/firebird.sh [database file]   (run as root; idempotent)
set -e
cd "$(dirname "$0")/.."
DB=${1:-$PWD/db/POSTMISTR.FDB}
if [ ! -x /usr/sbin/fbguard ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q firebird3.0-server >/dev/null
fi
PASS=$(. /etc/firebird/3.0/SYSDBA.password; echo "$ISC_PASSWORD")
if ! pgrep -x firebird >/dev/null; then
    mkdir -p /run/firebird3.0 && chown firebird:firebird /run/firebird3.0
    su -s /bin/sh firebird -c "/usr/sbin/fbguard -daemon -forever -pidfile /run/firebird3.0/default.pid"
    for i in $(seq 1 30); do (echo > /dev/tcp/127.0.0.1/3050) 2>/dev/null && break; sleep 1; done
fi
mkdir -p "$(dirname "$DB")"
chown firebird:firebird "$(dirname "$DB")"
if [ ! -f "$DB" ]; then
    echo "CREATE DATABASE 'localhost:$DB' USER 'SYSDBA' PASSWORD '$PASS' DEFAULT CHARACTER SET UTF8;" \
        | isql-fb -q -u SYSDBA -p "$PASS"
fi
# the workstation configuration (SPConfigure reads postmistr.properties in the working directory)
CFG=postmistr.properties
touch $CFG
sed -i '/^database\.\(connection\|user\|password\)\.postmistr=/d' $CFG
printf 'database.connection.postmistr=jdbc:firebirdsql:localhost:%s\ndatabase.user.postmistr=SYSDBA\ndatabase.password.postmistr=%s\n' "$DB" "$PASS" >> $CFG
echo "Firebird database ready: localhost:$DB"
