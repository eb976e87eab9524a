#!/bin/sh
# Unpacks the AAR dependencies onto the class path and links the resources with aapt.
set -e
cd "$1"
for f in aar/*.aar; do mkdir -p "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"; unzip -qo "${f%.aar}/classes.jar" -d classes; done
for f in aar-test/*.aar; do mkdir -p "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"; unzip -qo "${f%.aar}/classes.jar" -d test-classes; done
for f in jar/*.jar; do unzip -qo "$f" -d classes; done
S=; P=
for d in aar/*/; do
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m -M "$2/src/main/AndroidManifest.xml" -S "$2/src/main/res" $S --auto-add-overlay \
  --extra-packages "${P#:}:com.syvevik.mulitpleimagepickerlibrary" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
printf 'android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\n' "$PWD" "$2" > test-classes/com/android/tools/test_config.properties
