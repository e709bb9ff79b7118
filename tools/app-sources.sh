#!/bin/bash
# Copies src/main/java into BUILD_DIR/app-src, less the files named in tools/left-out.txt
# (first-commit files that do not compile yet), so that kotlinc and javac both build the same set.
#   app-sources.sh BASEDIR BUILD_DIR
set -euo pipefail
BASEDIR=$1; OUT=$2/app-src
rm -rf "$OUT"; mkdir -p "$OUT"
(cd "$BASEDIR/src/main/java" && cp -a --parents $(find . -type f) "$OUT")
n=0
while read -r f _; do
  case "$f" in ''|'#'*) continue;; esac
  rm -f "$OUT/$f"; n=$((n + 1))
done < "${LEFT_OUT:-$BASEDIR/tools/left-out.txt}"
echo "app-sources: $(find "$OUT" -type f | wc -l) source files, $n left out (tools/left-out.txt)"
