#!/usr/bin/env bash
# Builds the app and runs its tests in Robolectric: bash build.sh [maven arguments, default: test]
# React Native and react-native-splash-screen come from the npm registry; their tarballs are unpacked
# into node_modules/ before Maven runs, since pom.xml reads React Native's Maven repository there.
set -euo pipefail
cd "$(dirname "$0")"
for pkg in react-native@0.59.10 react-native-splash-screen@3.2.0; do
    dir=node_modules/${pkg%@*}
    if [ ! -f "$dir/package.json" ]; then
        mkdir -p "$dir"
        tarball=$(npm pack --silent --pack-destination node_modules "$pkg" | tail -n 1)
        tar xzf "node_modules/$tarball" -C "$dir" --strip-components=1
        rm "node_modules/$tarball"
    fi
done
exec mvn -B "${@:-test}"
