#!/bin/bash
# Installs (when missing) and starts CUPS with a PDF printer queue (cups-pdf), made the default
# printer: the print service that Java's PrintServiceLookup and JasperReports'
# JRPrintServiceExporter find on this machine. Printed jobs become PDF files in ~/PDF of the user
# that printed (/root/PDF for root; see /etc/cups/cups-pdf.conf). cups-bsd gives lpr, through which
# Java spools its print jobs.
# usage: scripts/printer.sh [queue name, default PDF]   (run as root; idempotent; no systemd needed)
set -e
QUEUE=${1:-PDF}
if [ ! -x /usr/sbin/cupsd ] || [ ! -x /usr/bin/lpr ] || [ ! -x /usr/lib/cups/backend/cups-pdf ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q cups cups-bsd printer-driver-cups-pdf >/dev/null \
        || { apt-get update -q >/dev/null && apt-get install -y -q cups cups-bsd printer-driver-cups-pdf >/dev/null; }
fi
if ! lpstat -r 2>/dev/null | grep -q "is running"; then
    mkdir -p /run/cups
    /usr/sbin/cupsd
    for i in $(seq 1 30); do lpstat -r 2>/dev/null | grep -q "is running" && break; sleep 1; done
fi
if ! lpstat -p "$QUEUE" >/dev/null 2>&1; then
    lpadmin -p "$QUEUE" -E -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
fi
lpadmin -d "$QUEUE"
cupsenable "$QUEUE"
cupsaccept "$QUEUE"
echo "Printer ready: $QUEUE ($(lpstat -v "$QUEUE"))"
