#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for: unpacks the AARs that
# maven-dependency-plugin copied into target/aar-files, puts their classes into
# target/classes, links all resources with aapt2 into target/resources.ap_ (read by
# Robolectric), and compiles the R classes of the app and of every library package.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/aapt $T/test-classes/com/android/tools
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r

res_args=()
packages=""
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$T/aapt/$name.zip"
    fi
    touch "$dir/.unpacked"
  fi
  [ -f "$T/aapt/$name.zip" ] && res_args+=(-R "$T/aapt/$name.zip")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages="$packages$package:"
done

rm -f $T/aapt/app.zip $T/aapt/stubs.zip
aapt2 compile --dir src/main/res -o $T/aapt/app.zip
res_args+=(-R $T/aapt/app.zip)
if [ -d stubs/res ]; then
  aapt2 compile --dir stubs/res -o $T/aapt/stubs.zip
  res_args+=(-R $T/aapt/stubs.zip)
fi
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${res_args[@]}" --java $T/generated-sources/r \
  --extra-packages "${packages}app:app.scan"

# aapt2 writes the same full R for every package. The app's keeps its values; every
# other one becomes a set of subclasses of it, whose static fields resolve through it.
APP_R=$T/generated-sources/r/rallelin/copycatscanshare/R.java
sed -i 's/public static final class/public static class/' $APP_R
find $T/generated-sources/r -name R.java ! -path "$APP_R" | while read -r r; do
  package=$(sed -n 's/^package \(.*\);/\1/p' "$r")
  {
    echo "package $package;"
    echo "public final class R {"
    grep -o 'public static final class [a-z_]*' "$r" | awk '{print $5}' |
      sed 's/.*/  public static class & extends rallelin.copycatscanshare.R.& {}/'
    echo "}"
  } > "$r.tmp" && mv "$r.tmp" "$r"
done
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=rallelin.copycatscanshare
EOF
