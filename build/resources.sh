#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt2 and links it against the framework, with the ids of
# the committed R.java pinned, so that its numeric ids keep their values. Robolectric reads the
# result through test_config.properties.
set -euo pipefail
framework=$1
out=target/res
mkdir -p $out target/test-classes/com/android/tools target/monitor
awk '/static final class [a-z]+/{t=$5} /static final int [A-Za-z0-9_]+=0x7f/{split($5,a,"=");sub(/;/,"",a[2]);n=a[1];if(t=="style")gsub(/_/,".",n);print "edu.solnorex.talontablet:" t "/" n " = " a[2]}' \
    src/main/java/edu/solnorex/talontablet/R.java > $out/stable-ids.txt
rm -f $out/compiled.zip
aapt2 compile --dir src/main/res -o $out/compiled.zip
aapt2 link -o $out/resources.ap_ -I "$framework" --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --warn-manifest-validation \
    --stable-ids $out/stable-ids.txt $out/compiled.zip
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=edu.solnorex.talontablet
PROPS
if [ -f target/monitor/monitor.aar ] && [ ! -f target/monitor/classes.jar ]; then
    (cd target/monitor && jar xf monitor.aar classes.jar)
fi
