#!/usr/bin/env bash
# Builds the app and runs its tests on a clean checkout; installs Debian's aapt, framework-res and tesseract when missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v tesseract >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res tesseract-ocr >/dev/null
fi
rm -rf target
mvn -B test "$@"
