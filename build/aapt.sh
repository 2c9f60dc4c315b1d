#!/bin/bash
# Puts the AARs' classes on the class path and makes R and the resources .ap_ with Debian's aapt.
# Called by Maven in generate-sources: aapt.sh <project dir> <target dir>
set -e
base="$1"
target="$2"
framework=/usr/share/android-framework-res/framework-res.apk

# A jar that holds only META-INF (support-v4's) leaves unzip with exit code 11: nothing to do.
unjar() {
    unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
}

mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    out="$target/aar-res/$name"
    rm -rf "$out" && mkdir -p "$out"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$out" 2>/dev/null || true
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unjar "$jar" "$target/classes"
    done
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        res_args+=(-S "$out/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [[ ! " ${packages[*]} " =~ " $pkg " ]]; then
        packages+=("$pkg")
    fi
done

# AARs only the tests need (Robolectric's) go to the test class path.
for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] && continue
    tmp=$(mktemp -d)
    unzip -qo "$aar" classes.jar -d "$tmp" 2>/dev/null || true
    [ -f "$tmp/classes.jar" ] && unjar "$tmp/classes.jar" "$target/test-classes"
    rm -rf "$tmp"
done

extra=$(IFS=:; echo "${packages[*]}"):tk.woppo.mgame
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
