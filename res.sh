#!/bin/sh
# Maven puts no AAR on a class path. This unpacks each AAR that it resolved (the arguments), puts
# their classes in target/classes, where javac and the tests find them, and links their resources
# with Debian's aapt into the R classes and the resource apk that Robolectric reads.
set -e
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/generated-sources/r
S=
P=
for f; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d $d
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'; fi
    if [ -d $d/res ]; then
        # aapt v1 rejects the <id name="..."/> shorthand of some libraries
        find $d/res -name '*.xml' -path '*values*' -exec sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +
        S="$S -S $d/res"
        P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $S \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "${P#:}"
