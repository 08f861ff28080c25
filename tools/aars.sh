#!/usr/bin/env bash
# Fetches the AARs that pom.xml lists and unpacks each into target/aars/<name>/ (classes.jar, res/,
# AndroidManifest.xml), before Maven resolves the classes.jar paths of the build.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q dependency:copy@aars
for aar in target/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || [ -f "$dir/classes.jar" ]
done
