#!/usr/bin/env bash
# Compiles every file of src/main/java (in the build or not) with stubs/ and R, for finding what is
# still missing; writes javac's errors to target/check-NAME/errors.txt (NAME: first argument, or
# "all") and prints their count. Run after `mvn generate-sources`.
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -DincludeScope=compile >/dev/null
dir=target/check-${1:-all}; out=$dir/classes; rm -rf "$dir"; mkdir -p "$out"
find src/main/java stubs target/generated-sources/r -name '*.java' > "$dir/sources.txt"
javac -J-Xmx3g -encoding UTF-8 -nowarn -proc:none -Xmaxerrs 1000000 -d "$out" \
  -cp "target/classes:$(cat target/cp.txt)" \
  @"$dir/sources.txt" > "$dir/errors.txt" 2>&1
grep -c ': error:' "$dir/errors.txt"
