#!/usr/bin/env bash
# Stand-in for the hospital's two printers (A4 and receipt): CUPS queues that write each job
# to a file in $out, so Java's print services list a4printer and receiptprinter. Run as root.
set -e
out=/var/tmp/renbera-printers
# Java spools its print jobs with lpr, from cups-bsd
if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q --no-install-recommends cups cups-bsd
fi
grep -q '^FileDevice Yes' /etc/cups/cups-files.conf || { echo 'FileDevice Yes' >> /etc/cups/cups-files.conf; pkill -x cupsd || true; sleep 1; }
pgrep -x cupsd >/dev/null || cupsd
until lpstat -r >/dev/null 2>&1; do sleep 1; done
mkdir -p "$out"
for printer in a4printer receiptprinter; do
  lpadmin -p "$printer" -E -v "file://$out/$printer" -m drv:///sample.drv/generic.ppd
done
lpstat -v
