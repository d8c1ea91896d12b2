#!/bin/bash
# Usage: bash stubs/with-server.sh CMD [ARGS...]
# Starts the stand-in API server in the background (log: target/stubs/server.log), waits until port 80
# answers, runs CMD in the current folder, stops the server and exits with CMD's exit code.
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$root/target/stubs"
bash "$root/stubs/server.sh" > "$root/target/stubs/server.log" 2>&1 &
pid=$!
trap 'kill "$pid" 2>/dev/null; wait "$pid" 2>/dev/null' EXIT
for _ in $(seq 120); do
  if ! kill -0 "$pid" 2>/dev/null; then break; fi
  if (exec 3<>/dev/tcp/${STUB_ADDR:-127.0.0.1}/80) 2>/dev/null; then ready=1; break; fi
  sleep 0.5
done
if [ -z "${ready:-}" ]; then
  echo "stub API server did not start; target/stubs/server.log says:" >&2
  cat "$root/target/stubs/server.log" >&2
  exit 1
fi
"$@"
exit $?
