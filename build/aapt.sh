#!/usr/bin/env bash
# Resources of the build: puts each unpacked AAR's classes on the class path, then runs Debian's aapt
# over src/main/res and every AAR's res/ to write R.java (the app's, each AAR's and the project's R
# packages) and the resource package, manifest and assets that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
# R packages of the project beside the app's; com.dorvofen.analytics, .cme, .core and .locationmessaging
# keep the R.java of the first commit.
packages=com.dorvofen.appframework.core:com.dorvofen.appframework.directory:com.dorvofen.appframework.events
packages=$packages:com.dorvofen.appframework.map:com.dorvofen.appframework.msgcenter
packages=$packages:com.dorvofen.appframework.parking:com.dorvofen.appframework.render:com.dorvofen.mapping

mkdir -p "$target/classes" "$aars/test/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
# AARs of the tests only (Robolectric's androidx.test ones) go to the tests' class path alone.
for file in "$aars"/*.aar "$aars"/test/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
done
for aar in "$aars"/*/ "$aars"/test/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  dest=$target/classes
  case $aar in
    "$aars"/test/*) [ -d "$aars/$(basename "$aar")" ] && continue; dest=$aars/test/classes ;;
  esac
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ "$dest" = "$target/classes" ] && [ -d "$aar/res" ]; then
    res+=(-S "$aar/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
PROPS
