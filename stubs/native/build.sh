#!/bin/bash
# Builds the JACOB native stand-in (jacob_stub.c) as target/jacob/libjacob-1.14.3-x64.so; the program
# then runs with -Djacob.dll.path=<that file> (JACOB's own setting for its native library).
# usage: stubs/native/build.sh   (installs gcc when missing, as root; idempotent)
set -e
command -v gcc >/dev/null || DEBIAN_FRONTEND=noninteractive apt-get install -y -q gcc libc6-dev >/dev/null
cd "$(dirname "$0")/../.."
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/jacob
OUT=target/jacob/libjacob-1.14.3-x64.so
if [ ! -f $OUT ] || [ stubs/native/jacob_stub.c -nt $OUT ]; then
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $OUT stubs/native/jacob_stub.c
fi
echo "$PWD/$OUT"
