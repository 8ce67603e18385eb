#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (target/aars.txt), puts their classes on the classpath, and runs
# Debian's aapt over the app's resources and theirs to make R and the resource APK Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res_args=() pkgs=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  ver=$(basename "$(dirname "$aar")"); art=$(basename "$(dirname "$(dirname "$aar")")")
  group=$(dirname "$(dirname "$(dirname "$aar")")" | sed "s#^$HOME/.m2/repository/##; s#.*/repository/##; s#/#.#g")
  dir="$T/aar/${group}_${art}_${ver}"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.cyvano.minecrafte
PROPS
