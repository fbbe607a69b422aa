#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, the rest for aapt),
# then compiles the app's and the libraries' resources with Debian's aapt (called by Maven in
# generate-sources): R.java for the app and every library package that has an R.txt, and the
# resource package (resources.ap_) that Robolectric reads through test_config.properties.
# Usage: tools/aapt-resources.sh <project dir> <target dir>
set -euo pipefail
base=$1; target=$2
aars=$target/aar; work=$target/aapt; gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$gen"; mkdir -p "$work/res" "$gen" "$target/classes"

for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir" -x 'jni/*' 'assets/*' 'lint.jar' 'proguard.txt'
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x META-INF/MANIFEST.MF
done

# android:attr/lStar (API 31), which core >= 1.7 refers to, as a tiny include.
mkdir -p "$work/lstar/res/values"
cat > "$work/lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$work/lstar/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$work/lstar/AndroidManifest.xml" -S "$work/lstar/res" -I "$framework" \
  -F "$work/lstar.apk" >/dev/null 2>&1

libs=(); packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$work/res/$name"
  # Fixes that the Android 10 aapt needs in the libraries' values.
  find "$work/res/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' {} +
  if [ "${name#material-}" != "$name" ]; then
    cat > "$work/res/$name/values/aapt-ids.xml" <<'XML'
<resources>
  <item type="id" name="material_clock_period_am_button"/>
  <item type="id" name="material_timepicker_ok_button"/>
</resources>
XML
  fi
  libs+=(-S "$work/res/$name")
  if [ -f "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${libs[@]}" --auto-add-overlay --extra-packages "$extra" "${assets[@]}" \
  -I "$framework" -I "$work/lstar.apk" -F "$target/resources.ap_" 2> "$work/aapt.log" \
  || { grep -v -i warn "$work/aapt.log" >&2; exit 1; }

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.calvovel.ows
PROPS
