#!/bin/bash
# Starts, for the device stand-ins in stubs/ (stubs.devices.ScaleDevice, FrankingMachineDevice), two
# pseudo-terminal pairs joined by socat: the program opens the App end through its port setting
# (scale.port, frankovaci_stroj.port), the stand-in opens the Dev end.
#   /tmp/ttyScaleApp <-> /tmp/ttyScaleDev     /tmp/ttyFrankApp <-> /tmp/ttyFrankDev
# usage: scripts/serial-ports.sh   (run as root when socat is missing; idempotent)
set -e
if ! command -v socat >/dev/null; then
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q socat >/dev/null
fi
for d in Scale Frank; do
    if [ ! -e /tmp/tty${d}App ] || [ ! -e /tmp/tty${d}Dev ]; then
        setsid socat pty,raw,echo=0,link=/tmp/tty${d}App pty,raw,echo=0,link=/tmp/tty${d}Dev </dev/null >/dev/null 2>&1 &
        for i in $(seq 1 50); do [ -e /tmp/tty${d}App ] && [ -e /tmp/tty${d}Dev ] && break; sleep 0.1; done
    fi
    echo "/tmp/tty${d}App <-> /tmp/tty${d}Dev"
done
