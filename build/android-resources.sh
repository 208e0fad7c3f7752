#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpack the AARs that
# maven-dependency-plugin copied, put their classes on the class path (target/classes,
# target/test-classes), and run aapt to make R.java and the resource package
# target/resources.ap_ that Robolectric reads.
# Usage: android-resources.sh <framework-res.apk>   (run from the project's root)
set -euo pipefail
framework=$1
target=target
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes"

unpack() { # unpack <aar dir> <classes dir>
  local aar name dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/unpacked/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# Library resources and the packages whose R classes the libraries' code reads.
res_args=() packages=com.talralio.sdk
for aar in "$target"/aar/main/*.aar; do
  dir=$target/aar/unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res $( [ -d stubs/res ] && echo -S stubs/res ) "${res_args[@]}" -A src/main/assets \
  -J "$gen" --extra-packages "$packages" \
  -F "$target/resources.ap_"
