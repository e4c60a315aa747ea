#!/usr/bin/env bash
# Builds the library and runs every test: the ordinary ones on loopback, then the network jobs
# between two test hosts in network namespaces, whose addresses exist only inside them.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/surefire-reports
mvn -B test

PRINTER_NS=zq110-printer APP_NS=zq110-app
PRINTER_IP=10.77.0.1 APP_IP=10.77.0.2
STANDIN=
cleanup() {
	[ -z "$STANDIN" ] || kill "$STANDIN" 2>/dev/null || true
	ip netns del "$PRINTER_NS" 2>/dev/null || true
	ip netns del "$APP_NS" 2>/dev/null || true
}
trap cleanup EXIT
cleanup
ip netns add "$PRINTER_NS"
ip netns add "$APP_NS"
ip link add zq110-p netns "$PRINTER_NS" type veth peer name zq110-a netns "$APP_NS"
ip -n "$PRINTER_NS" addr add "$PRINTER_IP/24" dev zq110-p
ip -n "$APP_NS" addr add "$APP_IP/24" dev zq110-a
for ns in "$PRINTER_NS" "$APP_NS"; do ip -n "$ns" link set lo up; done
ip -n "$PRINTER_NS" link set zq110-p up
ip -n "$APP_NS" link set zq110-a up
ip -n "$APP_NS" route add default via "$PRINTER_IP"
MAC=$(ip netns exec "$PRINTER_NS" cat /sys/class/net/zq110-p/address)

mkdir -p target/standin
javac -d target/standin stubs/standin/StandInPrinter.java
for search in wlan lan none; do
	ip netns exec "$PRINTER_NS" java -cp target/standin standin.StandInPrinter --address "$PRINTER_IP" --search "$search" \
		> "target/standin-$search.log" 2>&1 < /dev/null &
	STANDIN=$!
	for try in $(seq 100); do grep -q answering "target/standin-$search.log" && break; sleep 0.2; done
	grep -q answering "target/standin-$search.log" || { cat "target/standin-$search.log"; exit 1; }
	ip netns exec "$APP_NS" mvn -B -o -q test -Dtest=NetworkJobsTest -Dsurefire.reportNameSuffix="$search" \
		-Dprinter.address="$PRINTER_IP" -Dprinter.mac="$MAC" -Dprinter.search="$search" -Dapp.address="$APP_IP"
	kill "$STANDIN"
	wait "$STANDIN" 2>/dev/null || true
	STANDIN=
done
python3 - <<'COUNT'
import glob, re
tests = failed = 0
for report in glob.glob("target/surefire-reports/TEST-*.xml"):
	head = open(report).read(2000)
	count = lambda name: int(re.search(name + '="([0-9]+)"', head).group(1))
	tests += count("tests")
	failed += count("failures") + count("errors")
print("tests: %d passed, %d failed" % (tests - failed, failed))
COUNT
