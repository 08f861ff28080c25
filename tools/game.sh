#!/usr/bin/env bash
# Plays a game between two devices (README): two Robolectric processes, GameHost and GameGuest, in
# two network namespaces joined by one veth pair with no route out, so nothing leaves the machine.
# Usage: bash tools/game.sh [wifi|hotspot|end]   (wifi: both on one Wi-Fi network; hotspot: the
# host device runs the hotspot and has the hotspot address; end: as wifi, the host ends the game).
# Needs root and iproute2.
set -euo pipefail
cd "$(dirname "$0")/.."
mode="${1:-wifi}"
host_ns=nf-host guest_ns=nf-guest
host_ip=10.77.0.1 guest_ip=10.77.0.2
logs=target/game
mkdir -p "$logs"

cleanup() {
  ip netns del "$host_ns" 2>/dev/null || true
  ip netns del "$guest_ns" 2>/dev/null || true
}
trap cleanup EXIT
cleanup
ip netns add "$host_ns"
ip netns add "$guest_ns"
ip link add nf-veth-h type veth peer name nf-veth-g
ip link set nf-veth-h netns "$host_ns"
ip link set nf-veth-g netns "$guest_ns"
ip -n "$host_ns" addr add "$host_ip/24" dev nf-veth-h
ip -n "$guest_ns" addr add "$guest_ip/24" dev nf-veth-g
for ns in "$host_ns" "$guest_ns"; do
  ip -n "$ns" link set lo up
done
ip -n "$host_ns" link set nf-veth-h up
ip -n "$guest_ns" link set nf-veth-g up

export LC_ALL=C.UTF-8
mvn -o -q -B test-compile

hotspot_on=false
[ "$mode" = hotspot ] && hotspot_on=true
# -DfailIfNoTests: the drivers are excluded from the normal run; each run asks for one by name.
common=(-o -B surefire:test -Dsurefire.failIfNoSpecifiedTests=false
        "-Dnamefamily.hotspot.address=$host_ip" "-Dnamefamily.mode=$mode")
ip netns exec "$host_ns" mvn "${common[@]}" -Dtest=GameHost \
  "-Dnamefamily.device.address=$host_ip" "-Dnamefamily.hotspot.on=$hotspot_on" >"$logs/host.log" 2>&1 &
host_pid=$!
ip netns exec "$guest_ns" mvn "${common[@]}" -Dtest=GameGuest \
  "-Dnamefamily.device.address=$guest_ip" >"$logs/guest.log" 2>&1 &
guest_pid=$!

host_rc=0 guest_rc=0
wait "$host_pid" || host_rc=$?
wait "$guest_pid" || guest_rc=$?
# what each device did and showed: its own lines and the views of each screen it reached
for side in host guest; do
  grep -E "^\[$side\]|^ +[A-Z][A-Za-z]*( #| \")" "$logs/$side.log" || true
done
# why a device failed: surefire's summary of its error, and any exception that ended a thread
for side in host guest; do
  grep -E "^\[ERROR\]   |^Exception in thread" "$logs/$side.log" | sed "s/^/[$side] /" || true
done
echo "host: exit $host_rc, guest: exit $guest_rc (logs in $logs)"
[ "$host_rc" = 0 ] && [ "$guest_rc" = 0 ]
