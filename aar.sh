#!/usr/bin/env bash
# Run by the build (generate-sources): unzips each AAR that Maven copied to target/aar, puts its
# classes.jar into target/classes and makes R and the resource package target/res.apk with aapt.
set -e
cd "$(dirname "$0")/target"
res=(-S ../src/main/res) pkgs=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay "${res[@]}" --extra-packages "${pkgs#:}" \
  -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F res.apk
