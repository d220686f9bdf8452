#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (target/classes, or
# target/test-classes for androidx.test), and makes R.java for the app and every AAR package,
# with the resource table Robolectric loads, by Debian's aapt.
# Called by the Maven build: aapt.sh AAR_DIR R_DIR TARGET FRAMEWORK_APK
set -euo pipefail
aar=$1 rdir=$2 target=$3 framework=$4
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=()
for file in "$aar"/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] || unzip -q -o "$file" -d "$dir"
  case $file in
    */androidx.test.*) classes=$target/test-classes ;;
    *) classes=$target/classes ;;
  esac
  mkdir -p "$classes"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  # Amplify's res is its developer menu, which the app does not use; androidx.test is for tests only.
  case $file in */com.amplifyframework.*|*/androidx.test.*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$rdir" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.cydarex.smartersv4plus
PROPS
