#!/usr/bin/env bash
# One-time machine setup: Debian's aapt (v1) and the API 29 framework-res.apk it links against, and Maven with a JDK
# where the machine lacks them.
set -euo pipefail
need=()
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(aapt android-framework-res)
command -v mvn >/dev/null || need+=(maven)
command -v javac >/dev/null || need+=(openjdk-17-jdk-headless)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
