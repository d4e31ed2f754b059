# Unpacks the AARs copied to target/aar, builds R.java + resources.ap_ with aapt v1, writes Robolectric's test_config.
set -e
T=target; RES=""; PKGS=""
rm -rf $T/aars $T/aar-classes $T/generated-sources/r; mkdir -p $T/aars $T/aar-classes $T/generated-sources/r $T/classes
for a in $T/aar/*.aar; do
  d=$T/aars/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/aar-classes
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    find $d/res -path '*values*' -name '*.xml' -exec sed -i -E 's|<id name=("[^"]*")\s*/>|<item type="id" name=\1/>|g' {} +
    RES="$RES -S $d/res"; PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
cp -r $T/aar-classes/. $T/classes/
mkdir -p $T/test-classes
for a in $T/aar-test/*.aar; do [ -f "$a" ] && unzip -p $a classes.jar > $T/aars/t.jar && unzip -qo $T/aars/t.jar -d $T/test-classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${PKGS#:}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ly.scan.safehappy
android_merged_assets=$PWD/src/main/assets
P
