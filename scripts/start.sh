#!/usr/bin/env bash
# Starts the app: its launcher activity under Robolectric against the stub server (src/start).
# Native graphics, and so the screenshot, only where Robolectric's native runtime has a library (x86_64).
set -euo pipefail
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode
