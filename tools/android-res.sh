#!/usr/bin/env bash
# Android resource step for the Maven build (called by maven-antrun-plugin at generate-sources).
#  1. copies the classes of every unpacked AAR (classes.jar + libs/*.jar) into <build>/classes,
#     so that javac and surefire see them (Maven itself puts no AAR on a class path);
#  2. runs Debian's aapt over the app's res/ plus every AAR's res/, generating R.java for the app
#     package and (via --extra-packages) for every library package that has resources;
#  3. writes com/android/tools/test_config.properties for Robolectric into <build>/test-classes.
# Usage: android-res.sh <basedir> <build dir>   (AARs already copied into <build dir>/aar)
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2
AAR=$OUT/aar; GEN=$OUT/generated-sources/r; CLASSES=$OUT/classes
MANIFEST=$BASE/src/main/AndroidManifest.xml
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APK=$OUT/resources.ap_
for need in aapt unzip; do command -v $need >/dev/null || { echo "$need missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$CLASSES" "$OUT/test-classes/com/android/tools"
rm -rf "$GEN"; mkdir -p "$GEN"

appPkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
resArgs=(); if [ -d "$BASE/src/main/res" ]; then resArgs+=(-S "$BASE/src/main/res"); fi
pkgs=()
while IFS= read -r f; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
done < <(find "$AAR" -name '*.aar' 2>/dev/null)
while IFS= read -r d; do
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$CLASSES"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$CLASSES"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resArgs+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$appPkg" ]; then pkgs+=("$p"); fi
  fi
done < <(find "$AAR" -name AndroidManifest.xml -printf '%h\n' 2>/dev/null | sort)

rm -f "$CLASSES/META-INF/MANIFEST.MF"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${resArgs[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$GEN" -F "$APK" ${extra:+--extra-packages "$extra"}

# hand-kept files in src/main/java (the app's Manifest.java, firebase_common's R.java) win over generated ones
while IFS= read -r f; do
  if [ -f "$BASE/src/main/java/$f" ]; then rm -f "$GEN/$f"; fi
done < <(cd "$GEN" && find . -name '*.java')

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$appPkg
PROPS
echo "android-res: $(find "$GEN" -name R.java | wc -l) R classes, apk $(stat -c %s "$APK") bytes"
