#!/usr/bin/env bash
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
X=$OUT/aar-x; GEN=$OUT/generated-sources/r
rm -rf "$X" "$OUT/aar-x-test" "$GEN"; mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"
uz() { unzip -qqo "$@" 2>/dev/null || [ $? -eq 11 ]; }   # 11 = an -x pattern matched nothing
unpack() { # $1 = dir with .aar files, $2 = where the classes go, $3 = where the AARs are unpacked
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    if [ ! -e "$aar" ]; then continue; fi
    n=$(basename "$aar" .aar); d=$3/$n; mkdir -p "$d"
    uz "$aar" -x 'jni/*' 'lint.jar' 'annotations.zip' -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then uz "$j" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' -d "$2"; fi
    done
  done
}
unpack "$OUT/aar-main" "$OUT/classes" "$X"
unpack "$OUT/aar-test" "$OUT/test-classes" "$OUT/aar-x-test"   # test-only AARs: classes only, no resources
find "$X" -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
find "$X" -path '*/res/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
find "$X" -type d -path '*/res/*' -regex '.*-v3[0-9]$' -prune -exec rm -rf {} +
REFS=$(for j in "$X"/*/classes.jar "$X"/*/libs/*.jar; do if [ -e "$j" ]; then unzip -p "$j" '*.class' 2>/dev/null | grep -a -o '[A-Za-z0-9_/]*/R\$' || true; fi; done | sort -u)
RES_ARGS=(-S "$BASE/src/main/res"); PKGS=(${R_EXTRA_PACKAGES:-})
for d in "$X"/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && grep -q -F "${p//.//}/R\$" <<< "$REFS"; then PKGS+=("$p"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" --extra-packages "$EXTRA" -F "$OUT/resources.ap_"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
while IFS= read -r f; do   # hand-written <pkg>/R$<type>.java: drop nested class <type> from generated R.java
  rel=${f#"$BASE/src/main/java/"}; dir=$(dirname "$rel"); type=$(basename "$rel" .java); type=${type#R\$}
  if [ -f "$GEN/$dir/R.java" ]; then
    perl -0pi -e "s/^    public static final class \Q$type\E \{\n.*?^    \}\n//ms" "$GEN/$dir/R.java"
  fi
done < <(find "$BASE/src/main/java" -name 'R$*.java')
rm -rf "$OUT/aar-main" "$OUT/aar-test"
