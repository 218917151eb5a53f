#!/usr/bin/env bash
# Unzips the AARs onto the class paths and runs aapt: R for the app and its libraries, and the
# resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -eu
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/exploded
res=() pkgs=()
for dir in aar aar-test; do
  out=$t/classes; [ $dir = aar ] || out=$t/test-classes
  for a in $t/$dir/*.aar; do
    [ -e "$a" ] || continue
    x=$t/exploded/$(basename "$a" .aar)
    rm -rf "$x"; unzip -qo "$a" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -d $out -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ $dir = aar ] && [ -d "$x/res" ]; then res+=(-S "$x/res"); fi
    if [ $dir = aar ] && [ -s "$x/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  ${extra:+--extra-packages $extra} -F $t/resources.ap_
base=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.evsanor.pressreader.android\n' \
  "$base/src/main/AndroidManifest.xml" "$base/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
# The native "search" library's stand-in (stubs/native/search.c), built for this machine into the
# folder that surefire puts on java.library.path.
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $t/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/search.c -lsqlite3 -o $t/native/libsearch.so
