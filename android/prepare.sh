#!/usr/bin/env bash
# Run by Maven (generate-sources), after the AARs are copied to target/aars. Maven puts no AAR on a
# class path: their classes are unpacked into target/classes. Debian's aapt then compiles the app's
# resources and the libraries' into the resource APK that Robolectric loads, and writes the R
# classes of the app, of com.talenttestapp and of each library to target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes/com/android/tools" "$out/generated-sources/r"

res=(-S src/main/res)
packages=(com.talenttestapp)
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done

# react-native-splash-screen's refs.xml makes launch_screen a placeholder that beats the app's own
# layout, so its resources are taken without that file.
splash=$out/aar/react-native-splash-screen
mkdir -p "$splash"
cp -r node_modules/react-native-splash-screen/android/src/main/res "$splash/"
rm "$splash/res/values/refs.xml"
res+=(-S "$splash/res")
packages+=(org.devio.rn.splashscreen)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

# Robolectric finds the manifest and the resource APK through this file on the class path.
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.briteno.testserverapp
PROPS
