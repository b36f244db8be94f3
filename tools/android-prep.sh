#!/usr/bin/env bash
# Android build steps Maven cannot do itself. Runs in generate-sources (see pom.xml).
#  1. unpack every AAR that maven-dependency-plugin copied to $AARS/{compile,test}/*.aar
#  2. put the AARs' classes.jar (+ libs/*.jar) on the class path by extracting them into
#     target/classes (compile AARs) and target/test-classes (test AARs)
#  3. run Debian's aapt (API 29 framework-res) on the app's res/ + every AAR's res/ (after fixing
#     what aapt v1 cannot read): R.java for the app package, target/resources.ap_ for Robolectric,
#     and a small R.java per library package (nested classes extending the app's R classes)
# Needs: bash, unzip, sed, find, aapt, android-framework-res (Debian packages aapt, android-framework-res, unzip)
# Usage: android-prep.sh <target dir> <AndroidManifest.xml> <res dir> <assets dir>
set -euo pipefail
target=$1; manifest=$2; appres=$3; assets=$4
aars=$target/aar
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$target/generated-sources/aapt
apk=$target/resources.ap_

extract() { # <scope dir> <class output dir> <keep .kotlin_module files: yes|no>
  local scope=$1 out=$2 keepmod=$3
  mkdir -p "$out"
  [ -d "$scope" ] || return 0
  for aar in "$scope"/*.aar; do
    [ -e "$aar" ] || continue
    local dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      # aapt (v1) cannot read some things aapt2 accepts in AAR res/:
      #   <id name="x"/>                      -> <item type="id" name="x"/>
      #   <attr format="..." name="android:x"/> (re-declaring a framework attr) -> drop format
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        #   forward references "@id/x" to ids declared later -> "@+id/x" (aapt2 tolerates them, aapt does not)
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
  done
  # androidx.test:monitor 1.8 ships a .kotlin_module in a newer format that kotlinc 1.7 crashes on
  # ("Protocol message contained an invalid tag (zero)"); tests do not need test AARs' Kotlin facades
  if [ "$keepmod" = no ]; then rm -f "$out"/META-INF/*.kotlin_module; fi
}
extract "$aars/compile" "$target/classes" yes
extract "$aars/test" "$target/test-classes" no

resdirs=(-S "$appres")
pkgs=()
for dir in "$aars"/compile/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  # a library needs its own R class only if it has resources (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done

rm -rf "$gen"; mkdir -p "$gen" "$assets"
( set -x
  aapt package -f -m --auto-add-overlay \
    -M "$manifest" -I "$framework" "${resdirs[@]}" -A "$assets" \
    -J "$gen" -F "$apk" )

# R classes of the libraries. `aapt --extra-packages` would write a full 2 MB copy of R.java per
# library (33 copies here, ~11 s of javac). Instead: make the app R's nested classes non-final and
# give every library package an R whose nested classes just extend them -- the JVM resolves
# getstatic androidx/appcompat/R$attr.foo through the superclass, and Kotlin/Java see inherited statics.
apppkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
appR="$gen/${apppkg//.//}/R.java"
sed -i 's/public static final class \([A-Za-z_]*\) {/public static class \1 {/' "$appR"
kinds=$(sed -n 's/.*public static class \([A-Za-z_]*\) {.*/\1/p' "$appR")
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$pkg" = "$apppkg" ] && continue
  mkdir -p "$gen/${pkg//.//}"
  { echo "package $pkg;"
    echo "public final class R {"
    for k in $kinds; do echo "    public static final class $k extends $apppkg.R.$k { }"; done
    echo "}"; } > "$gen/${pkg//.//}/R.java"
done
