#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied, puts their classes on the
# class paths, compiles the resources with Debian's aapt and makes the R classes and the .ap_
# resource package that Robolectric reads.
set -euo pipefail
framework=$1
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
rm -rf "$target/aar"

resdirs=()
packages=(mobi.ixlarel.library.core mobi.ixlarel.library.map mobi.ixlarel.library.ads)
unpack() { # aar, classes dir
    local dir=$target/aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        # Debian's aapt rejects some resources as shipped; these patches make them link.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
            -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/' \
            -e '/name="android:lStar"/d' -e 's/ *<item name="android:lStar">[^<]*<\/item>//' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's/="@id\//="@+id\//g' -e 's/ android:lStar="[^"]*"//g' {} +
        rm -rf "$dir"/res/*-v3[0-9]*
        resdirs+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do unpack "$aar" "$target/test-classes"; done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${resdirs[@]}" -A "$root/src/main/assets" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=mobi.ixlarel.traffic
PROPS
