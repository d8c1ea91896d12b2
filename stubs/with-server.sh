#!/bin/bash
# Usage: bash stubs/with-server.sh CMD [ARGS...]
# Starts the stand-in API server in the background (log: target/stubs/server.log), waits until it says it
# is ready, runs CMD in the current folder, stops the server and exits with CMD's exit code.
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$root/target/stubs"
bash "$root/stubs/server.sh" > "$root/target/stubs/server.log" 2>&1 &
pid=$!
trap 'kill "$pid" 2>/dev/null; wait "$pid" 2>/dev/null' EXIT
for _ in $(seq 120); do
  if ! kill -0 "$pid" 2>/dev/null; then break; fi
  if grep -q '^stub API server ready' "$root/target/stubs/server.log"; then ready=1; break; fi
  sleep 0.5
done
if [ -z "${ready:-}" ]; then
  echo "stub API server did not start; target/stubs/server.log says:" >&2
  cat "$root/target/stubs/server.log" >&2
  exit 1
fi
"$@"
exit $?
