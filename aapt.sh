#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks those the build lists, puts their classes on
# the main (or test) class path, and compiles the app's resources with theirs through Debian's
# aapt into target/resources.ap_ and the R classes of the app and of every library.
# Usage: aapt.sh <local Maven repository> <framework-res.apk> <build folder>
set -euo pipefail
repo=$1
framework=$2
out=$3
cd "$(dirname "$0")"
mkdir -p $out/classes $out/test-classes $out/generated-sources/r

# unpack <aar> <classes dir>: prints the folder it was unpacked into
unpack() {
    local dir=$out/aar/${1#"$repo"/}
    dir=${dir%/*}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
        # support-compat 28 already defines these attributes; aapt refuses a second definition
        case "$dir" in
            */androidx/*) [ -f "$dir/res/values/values.xml" ] && perl -0pi -e \
                's{<attr (?:format="integer" )?name="(fontProviderFetchStrategy|fontProviderFetchTimeout|fontStyle)">.*?</attr>}{<attr name="$1"/>}gs' \
                "$dir/res/values/values.xml" ;;
        esac
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    echo "$dir"
}

res=(-S src/main/res)
packages=()
for aar in $(tr ':' ' ' < $out/aars.txt); do
    dir=$(unpack "$aar" $out/classes)
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in $(tr ':' ' ' < $out/aars-test.txt); do
    case ":$(cat $out/aars.txt):" in
        *":$aar:"*) ;;
        *) unpack "$aar" $out/test-classes > /dev/null ;;
    esac
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $out/generated-sources/r -F $out/resources.ap_
