#!/usr/bin/env bash
# The start command: builds the app, then starts it under Robolectric as a phone would (README).
# usage: bash tools/start.sh [URL]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests install
cd app && exec mvn -B -q exec:java@start -Durl="${1:-}"
