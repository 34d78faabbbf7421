#!/usr/bin/env bash
# Does what the Android Gradle plugin would do before javac runs: unpacks the AARs that Maven
# copied to target/aars, puts their classes on the class paths, links their resources together
# with the app's own through aapt (which writes every R class), writes BuildConfig, and tells
# Robolectric where the manifest and the linked resources are.
# Usage: android-build.sh FLAVOR FRAMEWORK_RES_APK   (run from the project directory)
set -euo pipefail
flavor=$1
framework=$2
base=$(pwd)
target=$base/target
gen=$target/generated-sources/android
work=$target/aar
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen/com/evratra" "$target/classes" "$target/test-classes/com/android/tools"

res_dirs=()
packages=()
unpack() { # unpack AAR-DIR CLASSES-DIR
  for aar in "$1"/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -qqo "$aar" -x 'jni/*' 'prefab/*' -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
      res_dirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

# aapt v1 reads neither the <id name="x"/> shorthand nor attributes newer than its framework
# (android:lStar is API 31): rewrite the first, and declare the second as a local attribute so
# that the styleable field the libraries read keeps its name.
find "$work" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g'

extra=$(printf '%s\n' de.valvidex.render "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$gen/com/evratra/BuildConfig.java" <<JAVA
package com.evratra;

/** Written by scripts/android-build.sh from the Maven property "flavor". */
public final class BuildConfig {
  public static final String FLAVOR = "$flavor";

  private BuildConfig() {}
}
JAVA

mkdir -p "$target/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.evratra
PROPS
