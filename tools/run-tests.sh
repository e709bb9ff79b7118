#!/bin/bash
# One-shot build + test on a clean checkout: installs Debian's aapt and API 29 framework-res
# when missing (needs root, as on CI), then runs the Maven build.  Extra args go to mvn.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
exec mvn -B test "$@"
