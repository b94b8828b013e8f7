#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): puts each AAR's classes on the class path
# (target/classes), compiles src/main/res with the AARs' resources through Debian's aapt into the R
# classes (target/generated-sources/r) and the resource package Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r target/test-classes/com/android/tools
res=() pkgs=()
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # What this aapt (Android 10) does not read in newer AARs.
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
    -e 's#<attr name="android:lStar"\s*/>##g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E -e 's#"@id/#"@+id/#g' \
    -e 's#android\.support\.v7\.widget\.(RecyclerView)#androidx.recyclerview.widget.\1#g' \
    -e 's#android\.support\.v7\.widget\.(AppCompat)#androidx.appcompat.widget.\1#g' {} +
  res+=(-S "$dir/res")
done
# material-dialogs 0.9.6.0 is built on the support library: point it at AndroidX, as Jetifier does.
java scripts/Jetify.java target/classes/com/afollestad
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar, the attribute this aapt drops:
# give the field the index of the library's own lStar attribute.
grep -rl "int ColorStateListItem_lStar" target/generated-sources/r | xargs -r sed -i -E \
  's#^( *)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.hl.deeniyat.prayertimes
PROPS
