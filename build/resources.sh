#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied into <build>/aars (their classes into
# <build>/classes), then runs aapt over src/main/res and each library's res/ to make the R classes and the
# resource apk, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$top/target}
mkdir -p "$out/aar" "$out/classes/com/android/tools" "$out/generated-sources/r"
libs=() packages="com.ValvoTix.lr:oblatix.ezopensdk:com.lorreno.demo"
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        libs+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${libs[@]}" -I /usr/share/android-framework-res/framework-res.apk
# the manifest declares a permission, so aapt writes a Manifest class too: the project keeps its own
rm -f "$out/generated-sources/r/com/ValvoTix/InternetUser/kingon0287/Manifest.java"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.ValvoTix.lr
PROPS
