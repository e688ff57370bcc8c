#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): links the files that sources.txt names into target/listed-src,
# unpacks the AARs that the dependency plugin copied into target/aars (classes into target/classes),
# and links src/main/res with the AARs' res through Debian's aapt, which writes the library R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. The plain list of compiled paths: one file or folder a line, '#' starts a comment.
rm -rf $T/listed-src && mkdir -p $T/listed-src
#    Linked under their package path (src/main/java/ and stubs/sdk/ stripped), so Kotlin sees the Java files.
grep -v -e "^\s*#" -e "^\s*$" "${SOURCES:-sources.txt}" | while read -r p; do
  q=${p#src/main/java/}; q=${q#stubs/sdk/}; [ "$q" = src/main/java ] || [ "$q" = stubs/sdk ] && q=.
  if [ "$q" = . ]; then cp -rs "$PWD/$p/." "$T/listed-src/"; else
    mkdir -p "$T/listed-src/$(dirname "$q")"; ln -s "$PWD/$p" "$T/listed-src/$q"; fi
done

# 2. AARs: classes.jar and libs/*.jar unpacked into target/aar-classes, which then seeds target/classes
#    afresh on every build (hard links), so no class of an earlier build's list is left there.
mkdir -p $T/aar $T/aar-classes
if [ ! -f $T/aar-classes/.done ] || [ $T/aars -nt $T/aar-classes/.done ]; then
  for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -d $T/aar-classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true; }
    done
    if [ -d "$d/res" ]; then
      grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' || true
      grep -rl 'android:lStar' "$d/res" | xargs -r sed -i '/<attr name="android:lStar"\/>/d' || true
    fi
  done
  touch $T/aar-classes/.done
fi
rm -rf $T/classes && cp -al $T/aar-classes $T/classes

# 3. Resources: one table for the app and its libraries; the app's R.java in the tree keeps its ids
#    (res/values/public.xml pins them), so only the library R classes are taken from aapt.
resargs=(-S src/main/res); pkgs=()
for d in $T/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resargs+=(-S "$d/res") && pkgs+=("$p")
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${resargs[@]}" -A src/main/assets -I $FRAMEWORK \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_ > $T/aapt.log 2>&1 || { cat $T/aapt.log; exit 1; }
rm -f $T/generated-sources/r/com/synelor/ducduc/R.java
