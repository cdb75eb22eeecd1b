#!/bin/sh
# Run by exec-maven-plugin (phase generate-sources) in the project base dir, after
# maven-dependency-plugin copied every AAR dependency (transitive ones too) to target/aar/.
#  1. unzips each AAR to target/aar/<group.artifact-version>/ and its classes.jar
#     (+ libs/*.jar) into target/classes, so javac and the tests see its classes;
#  2. aapt: src/main/res + every AAR's res/ -> target/resources.ap_ (read by Robolectric)
#     and R.java for the app and for every AAR package whose code uses R.
set -eu
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
x() {  # x ZIP DIR: extract ZIP into DIR, with unzip if installed, else with the JDK's jar
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (z="$PWD/$1"; cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$z"); fi
}
mkdir -p target/classes target/generated-sources/r
res="-S src/main/res"
pkgs=""
for a in target/aar/*.aar; do
  [ -f "$a" ] || continue
  d="${a%.aar}"
  rm -rf "$d"; x "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then x "$j" target/classes; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then   # non-empty R.txt: the library's code reads its own R class
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
rm -f target/classes/META-INF/MANIFEST.MF
assets=""; if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
# First -S wins: the app's resources override the libraries' ones.
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages "$pkgs"} \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" $res $assets \
  -J target/generated-sources/r -F target/resources.ap_
