#!/bin/bash
# Android build steps Maven cannot do itself. Called by exec-maven-plugin (generate-sources)
# after maven-dependency-plugin copied every AAR into target/aar/{main,test}/.
#   $1 project dir   $2 target dir   $3 JDK home (for jni.h)
set -euo pipefail
BASE=$1; T=$2; JDK=$3
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN" "$T/native"

# 0. unzip each AAR into target/aar/{main,test}/<name>/
for f in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"
done

# 1. each AAR's classes.jar (and libs/*.jar) onto the class path
unpack_jars() {  # $1 aar root, $2 destination classes dir
  local d j
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
unpack_jars "$T/aar/main" "$T/classes"
unpack_jars "$T/aar/test" "$T/test-classes"

# 2. aapt: R.java for the app and for every library package that has resources, + resources apk
RES=(-S "$BASE/src/main/res")
PKGS=()
for d in "$T"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
echo "aapt --extra-packages $EXTRA"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES[@]}" \
  -I "$FW" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

# 3. tell Robolectric where the binary resources are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.belvetec
PROPS

# 4. the JNI library
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
  -o "$T/native/libkeys.so" "$BASE/src/main/jni/keys.c"
