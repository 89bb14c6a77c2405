#!/usr/bin/env bash
# Android build step that Maven has no plugin for here: unpacks the AARs that
# maven-dependency-plugin copied into target/aars, puts their classes on the class path and
# compiles the app's and the libraries' resources with Debian's aapt into target/resources.ap_,
# writing the libraries' R classes to target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aars/unpacked" "$T/aars/res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/aars/unpacked" "$T/aars/res" "$T/generated-sources/r"

unpack() { # aar, classes dir
    local aar=$1 out=$2 dir
    dir="$T/aars/unpacked/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
    return 0
}
for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do unpack "$aar" "$T/test-classes"; done

# Library resources, rewritten into forms that this aapt reads.
res_args=() packages=()
for dir in "$T"/aars/unpacked/*/; do
    name=$(basename "$dir")
    case "$dir" in */androidx.test.*) continue;; esac
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    cp -r "$dir/res" "$T/aars/res/$name"
    find "$T/aars/res/$name" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find "$T/aars/res/$name" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$T/aars/res/$name")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ "$pkg" != androidx.lifecycle.runtime ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$T/resources.ap_"
# The first commit's R classes are the ones the app compiles against.
rm -f "$T/generated-sources/r/com/welritra/lovebot/R.java"
