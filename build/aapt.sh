#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class path, links all resources with aapt into R and an APK
# for Robolectric, and builds the native stand-ins of stubs/ into target/native.
set -euo pipefail
rm -rf target/aar && mkdir -p target/aar target/classes target/generated-sources/r target/classes/com/android/tools target/native
res=(-S src/main/res); pkgs=(com.example.yinleme.zhuanzhuandashi)
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar); mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes; done
  [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  [ -d "$dir/res" ] && find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1); [ -n "$package" ] && pkgs+=("$package")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
cat > target/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.yinleme.qntpys
P
for src in $(find stubs -name '*.c' 2>/dev/null); do gcc -shared -fPIC -o target/native/lib$(basename "$src" .c).so "$src"; done
