#!/usr/bin/env bash
# The start command: builds the app, then starts it under Robolectric as a phone would (README).
# usage: bash tools/start.sh [accept | URL]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests install
arg="${1:-}"
if [ "$arg" = accept ]; then url=""; accept=accept; else url="$arg"; accept=""; fi
cd app && exec mvn -B -q exec:java@start -Durl="$url" -Daccept="$accept"
