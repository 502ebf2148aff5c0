#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class path and makes R with Debian's aapt.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; out="$target/aar-unpacked"; gen="$target/generated-sources/r"
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes"
resdirs=(); packages=()
for aar in "$aars"/*.aar; do
    name="$(basename "$aar" .aar)"; dir="$out/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes"; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$root/src/main/AndroidManifest.xml" "$target/resources.ap_" \
    > "$target/test-classes/test_config.properties.tmp"
mkdir -p "$target/test-classes/com/android/tools"
mv "$target/test-classes/test_config.properties.tmp" "$target/test-classes/com/android/tools/test_config.properties"
