#!/usr/bin/env bash
# The start command: builds the app, starts the API stand-in (stubs/api) on the port of R.string.api_base_url, then
# starts the app under Robolectric as a phone would, and stops the stand-in when the run ends (README).
# usage: bash tools/start.sh [accept | URL]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests install
arg="${1:-}"
if [ "$arg" = accept ]; then url=""; accept=accept; else url="$arg"; accept=""; fi
port=$(sed -n 's|.*name="api_base_url"[^>]*>http://[^:]*:\([0-9]*\)/.*|\1|p' src/main/res/values/strings.xml)
(cd stubs/api && exec mvn -B -q exec:java@start -Dport="$port" -Djson=sample-api.json) &
stub=$!
trap 'kill "$stub" 2>/dev/null; wait "$stub" 2>/dev/null || true' EXIT
for _ in $(seq 1 120); do
  if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then break; fi
  kill -0 "$stub" 2>/dev/null || { echo "the API stand-in did not start" >&2; exit 1; }
  sleep 0.5
done
cd app && mvn -B -q exec:java@start -Durl="$url" -Daccept="$accept"
