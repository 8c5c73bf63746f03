#!/usr/bin/env bash
# Unpacks the AAR/apklib dependencies and compiles the Android resources with Debian's aapt:
# R for the app and for every library package, resources.ap_ for Robolectric. A fourth argument names
# a build's overlay res folder (the client build's src/client/res), placed before src/main/res.
set -euo pipefail
base=$1; out=$2; rpkg=$3; overlay=${4:-}
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r; apk=$out/generated-sources/apklib
rm -rf "$gen" "$apk"; mkdir -p "$gen" "$apk" "$out/classes" "$out/test-classes"
res=(); pkgs=()
for scope in compile runtime test; do
  d=$out/aar/$scope; [ -d "$d" ] || continue
  for f in "$d"/*.aar "$d"/*.apklib; do
    [ -e "$f" ] || continue
    x=${f%.*}; rm -rf "$x"; mkdir -p "$x"; unzip -qo "$f" -d "$x"
    dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ "${f##*.}" = apklib ] && continue  # its libs/ holds an old support-v4
      [ -e "$j" ] && { unzip -qo "$j" -d "$dest" -x "META-INF/*" || [ $? -eq 11 ]; }
    done
    [ -d "$x/src" ] && cp -r "$x/src/." "$apk/"
    [ $scope = test ] && continue
    p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      n=0; [ -f "$x/R.txt" ] && n=$(wc -c < "$x/R.txt")
      [ "${f##*.}" = apklib ] && n=999999999
      res+=("$n $x/res")
    fi
  done
done
args=(-S "$base/src/main/res")
[ -n "$overlay" ] && args=(-S "$overlay" "${args[@]}")
while read -r n r; do args+=(-S "$r"); done < <(printf '%s\n' "${res[@]}" | sort -rn)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$rpkg" | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${args[@]}" --custom-package "$rpkg" --extra-packages "$extra" \
  -J "$gen" --output-text-symbols "$out" -F "$out/resources.ap_"
find "$gen" -name Manifest.java -delete
# viewpagerindicator 2.4.1 narrows a method that LinearLayout made protected after its release
sed -i "s/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/" "$apk"/com/viewpagerindicator/IcsLinearLayout.java
