#!/bin/sh
# Usage: aapt-res.sh <basedir> <builddir>
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (main) and target/aar-test
# (test), and runs Debian's aapt once over the app's and the AARs' resources: R.java for each
# package, and the resource apk that Robolectric reads.
set -e
B=$1; T=$2; A=$T/aar
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for f in $A/*.aar $T/aar-test/*.aar; do [ -f "$f" ] && rm -rf "${f%.aar}" && unzip -qo "$f" -d "${f%.aar}"; done
for j in $A/*/classes.jar $A/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
for j in $T/aar-test/*/classes.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/test-classes; done
# aapt v1 knows neither the <id name=.../> shorthand nor API 31's android:lStar (dropped here; its
# R.styleable index is aliased to the app-namespace lStar after aapt has run)
sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' $A/*/res/values/values.xml
S=""; P=""
for d in $A/*/; do
  [ -d ${d}res ] && S="$S -S ${d}res"
  [ -s ${d}R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${d}AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M $B/src/main/AndroidManifest.xml -S $B/src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" \
  -J $T/generated-sources/r -F $T/trafficontrol.ap_
grep -rl 'ColorStateListItem_lStar' $T/generated-sources/r | xargs sed -i \
  's/^\(.*int \)ColorStateListItem_lStar\(.*\)$/&\n\1ColorStateListItem_android_lStar\2/'
