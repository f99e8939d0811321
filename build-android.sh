#!/bin/sh
# Unpacks the AAR dependencies (classes onto the class path, resources into aapt) and makes R with aapt.
# $1 = project dir, $2 = build dir, $3 = framework-res.apk
set -e
base="$1"; target="$2"; framework="$3"
resdirs=""; packages="com.beldafen.recallsdk:com.cs.bd.luckydog.core"
for aar in "$target"/aars/*/*.aar; do
    [ -f "$aar" ] || continue
    scope=$(basename "$(dirname "$aar")")
    dir="$target/aar/$(basename "$aar" .aar)"
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" "$classes"
        (cd "$dir" && jar xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$classes" && jar xf "$j")
        done
        rm -rf "$classes/META-INF"
    fi
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && resdirs="$resdirs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resdirs \
    -I "$framework" --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
