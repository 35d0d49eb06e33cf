#!/usr/bin/env bash
# Makes the R classes with Debian's aapt over src/main/res and the AAR libraries' res folders,
# and unpacks the AARs' classes (Maven puts no AAR on a class path).
# Arguments: framework-res.apk, the main AARs, the test AARs (space-separated lists).
set -e
framework=$1; main_aars=$2; test_aars=$3
out=target/aars
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/generated-sources/r target/classes target/test-classes
res_args=(); packages=ru.ralvadex.libcontentfragment
unpack() { # aar, classes folder
    local dir="$out/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    rm -rf "$2/META-INF"; find "$2" \( -name R.class -o -name 'R$*.class' \) -delete
    if [ -d "$dir/res" ] && [ "$2" = target/classes ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
}
for aar in $main_aars; do unpack "$aar" target/classes; done
for aar in $test_aars; do unpack "$aar" target/test-classes; done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$packages"
