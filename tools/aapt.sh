#!/usr/bin/env bash
# Android resources and AARs for a Maven build, with Debian's aapt (v1) and framework-res.apk (API 29).
# Input: target/aar/main/*.aar and target/aar/test/*.aar (maven-dependency-plugin copy-dependencies).
# Does:
#   - jetifies the AARs built on the old support library (named in JETIFY below) with tools/Jetify.java
#   - unpacks each AAR to target/aar/{main,test}/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/aar-classes (main) or target/aar-test-classes (test-only AARs such as androidx.test:monitor)
#   - aapt over src/main/res + every AAR's res/ -> target/generated-sources/r/**/R.java (app package and
#     every library package, same ids) and the resource apk target/resources.ap_
#   - target/test-classes/com/android/tools/test_config.properties, which points Robolectric at them
# Usage: aapt.sh <package of the app's R class> [<build directory>, default target]
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
app_package=${1:?usage: aapt.sh <app package>}
target=${2:-$base/target}
gen=$target/generated-sources/r
apk=$target/resources.ap_
manifest=$base/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "aapt.sh: '$tool' missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "aapt.sh: $framework missing: apt-get install android-framework-res" >&2; exit 1; }

# AARs that still use android.support.* names
JETIFY=(com.yanzhenjie.album-2.1.3)
for name in "${JETIFY[@]}"; do
  aar=$target/aar/main/$name.aar
  [ -f "$aar" ] || continue
  java -cp "$target/jetifier/*" "$base/tools/Jetify.java" "$aar" "$aar.jetified" && mv "$aar.jetified" "$aar"
done

# unpack: <scope dir> <class output dir>
unpack() {
  local dir=$1 out=$2 aar d
  mkdir -p "$out"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out"; done
  done
  return 0
}
# not into target/classes: kotlinc 1.7 can't see nested classes in a class path folder that is also its -d
rm -rf "$target/aar-classes" "$target/aar-test-classes"
unpack "$target/aar/main" "$target/aar-classes"
unpack "$target/aar/test" "$target/aar-test-classes"

res_dirs=(-S "$base/src/main/res")
extra=()
for d in "$target"/aar/main/*/; do
  d=${d%/}
  pkg=$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
  has_res=0; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && has_res=1
  if [ $has_res = 1 ]; then
    res_dirs+=(-S "$d/res")
    # aapt v1 rejects the <id name="x"/> shorthand that newer libraries use ("Found tag id where item is expected")
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
  fi
  # a library whose code uses its own R class (R.txt not empty) needs that class, with the app's ids
  if [ $has_res = 1 ] || [ -s "$d/R.txt" ]; then extra+=("$pkg"); fi
done

# the replacements in stubs/lib carry their own resources in stubs/res, each with its own R class
STUB_PACKAGES=(com.lxj.xpopup com.allen.library org.ox.base cn.jpush.android com.bytedance.sdk.openadsdk)
if [ -d "$base/stubs/res" ]; then
  res_dirs+=(-S "$base/stubs/res")
  extra+=("${STUB_PACKAGES[@]}")
fi

rm -rf "$gen"; mkdir -p "$gen"
extra_arg=()
[ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${res_dirs[@]}" "${extra_arg[@]}" \
  -A "$base/src/main/assets" -J "$gen" -F "$apk"

props=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$props")"
cat > "$props" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_package
PROPS
echo "aapt.sh: R for $app_package + ${#extra[@]} library packages; $(( ${#res_dirs[@]} / 2 )) res dirs -> $apk"
