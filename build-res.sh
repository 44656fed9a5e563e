#!/usr/bin/env bash
# Android build steps Maven has no plugin for, run at generate-sources:
#  1. extract every AAR that maven-dependency-plugin copied to target/aar-files (main)
#     and target/test-aar-files (test scope); put each classes.jar (+ libs/*.jar)
#     into target/classes resp. target/test-classes, so they are on every class path;
#  2. compile app + AAR resources with Debian's aapt: R.java for the app and for
#     every library package, and the resource apk Robolectric loads;
#  3. write com/android/tools/test_config.properties for Robolectric, one per program (target/programs).
#  0. copy src/main/java, less the files that left-out.txt lists, to target/src-main.
# Usage: build-res.sh <basedir> <build-dir> <app-package>
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
APP_PACKAGE=$3
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# left-out.txt: one path below src/main/java a line, then its reason; '#' starts a comment line
rm -rf "$OUT/src-main" && cp -r "$BASE/src/main/java" "$OUT/src-main"
sed -e 's/#.*//' -e '/^[[:space:]]*$/d' "$BASE/left-out.txt" | awk '{print $1}' | while read -r f; do
  rm -f "$OUT/src-main/$f"
done

# unzip is much faster than one `jar` JVM per archive; jar (always in a JDK) is the fallback
if command -v unzip >/dev/null; then x() { unzip -qo "$1"; }; else x() { jar xf "$1"; }; fi

# $1 = dir with *.aar, $2 = where to explode them, $3 = class output dir, $4 = dir of AARs to skip
explode() {
  local files=$1 exploded=$2 classes=$3 skip=${4:-} aar name jar
  rm -rf "$exploded"; mkdir -p "$exploded" "$classes"
  shopt -s nullglob
  for aar in "$files"/*.aar; do
    name=$(basename "$aar" .aar)
    [ -n "$skip" ] && [ -e "$skip/$name.aar" ] && continue
    mkdir -p "$exploded/$name"
    (cd "$exploded/$name" && x "$aar")
    # AARs are built with aapt2; make their values readable by aapt (1):
    #  <id name="x"/> -> <item type="id" name="x"/>;
    #  <attr format=".." name="android:x"/> inside a styleable re-defines a framework attr
    if [ -d "$exploded/$name/res" ]; then
      find "$exploded/$name/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
      #  forward references to ids declared further down the same layout
      find "$exploded/$name/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for jar in "$exploded/$name"/classes.jar "$exploded/$name"/libs/*.jar; do
      (cd "$classes" && x "$jar" && rm -f META-INF/MANIFEST.MF)
    done
  done
  shopt -u nullglob
}
explode "$OUT/aar-files" "$OUT/aars" "$OUT/classes"
[ -d "$OUT/test-aar-files" ] && explode "$OUT/test-aar-files" "$OUT/test-aars" "$OUT/test-classes" "$OUT/aar-files"

res_args=(-S "$BASE/src/main/res")
pkgs=()
for aar in "$OUT"/aars/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  # library code references its own R class: generate one per AAR that has resources
  if [ -s "$aar/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
# the code reads the same resources as com.itro.resident.R too
pkgs+=(com.itro.resident)
extra=$(IFS=:; echo "${pkgs[*]}")

ASSETS="$BASE/src/main/assets"
[ -d "$ASSETS" ] || { ASSETS="$OUT/empty-assets"; mkdir -p "$ASSETS"; }
GEN="$OUT/generated-sources/aapt"
rm -rf "$GEN" && mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
set +x

# three programs from the same classes and resources, told apart by package name: each gets its manifest,
# resource apk and Robolectric test_config.properties in target/programs/<package>, which surefire puts on the
# class path of that program's tests
for PROGRAM in com.bradetro.hoantran.itro_host com.itro.findroom com.itro.resident; do
  DIR="$OUT/programs/$PROGRAM"; CFG="$DIR/com/android/tools"
  mkdir -p "$CFG"
  sed "s/package=\"$APP_PACKAGE\"/package=\"$PROGRAM\"/" "$BASE/src/main/AndroidManifest.xml" > "$DIR/AndroidManifest.xml"
  APK="$OUT/resources.ap_"
  if [ "$PROGRAM" != "$APP_PACKAGE" ]; then
    APK="$DIR/resources.ap_"
    aapt package -f --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$ASSETS" \
      -I "$FRAMEWORK_RES" --rename-manifest-package "$PROGRAM" -F "$APK"
  fi
  cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$DIR/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
done
rm -f "$OUT/test-classes/com/android/tools/test_config.properties"
echo "build-res: $(ls "$OUT"/aars | wc -l) AARs, $(( ${#res_args[@]} / 2 )) res dirs, ${#pkgs[@]} library R packages"
