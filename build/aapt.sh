#!/bin/bash
# Runs in generate-sources: puts the unpacked AARs' classes on the class path (target/classes),
# makes R for the app and for each library whose res/ is compiled, and the resource apk that
# Robolectric loads (named in test_config.properties).
set -euo pipefail
build=$1
framework=$2
aars=$build/aar
gen=$build/generated-sources/r
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$gen"

# Unpacked again whenever the set of AARs changes
if [ "$(ls "$build"/aar-files)" != "$(cat "$build/classes/.aar-classes" 2>/dev/null)" ]; then
    for aar in "$build"/aar-files/*.aar; do
        name=$(basename "$aar" .aar)
        mkdir -p "$aars/$name" && unzip -qo "$aar" -d "$aars/$name"
    done
    for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$build/classes"
    done
    ls "$build"/aar-files > "$build/classes/.aar-classes"
fi

res_args=()
packages=()
for dir in "$aars"/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt (v1) knows no <id> tag: write those as <item type="id">
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' || true
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$extra" \
    -J "$gen" -F "$build/resources.ap_"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.garnenor.radio.fm
PROPS
