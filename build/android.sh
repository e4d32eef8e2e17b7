#!/usr/bin/env bash
# The Android steps that Maven has no plugin for, run by pom.xml at generate-sources:
#  1. the classes of each library AAR (unpacked by maven-dependency-plugin) onto the class path;
#  2. aapt: R.java for the app and for each library that reads its own R, and the resource apk;
#  3. the sources to compile: src/main/java and stubs/, less build/not-yet-built.txt;
#  4. test_config.properties, through which Robolectric finds the manifest and resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
gen=$t/generated-sources/app

# 1. Each AAR (copied by maven-dependency-plugin) is unpacked beside itself; its classes.jar (and
#    libs/*.jar) go into target/classes, a test one's into target/test-classes. Redone only when
#    the AARs change.
# Debian's aapt is aapt 1: it knows neither <id name=".."/> nor <macro>, which newer libraries'
# values use, nor a format on an android: attribute, a percent dimen or an id used before its
# @+id; these are
# rewritten into the older forms (a macro's uses take its value).
aapt2_to_aapt() {
  python3 - "$1" <<'PY'
import os, re, sys
files = [os.path.join(d, f) for d, _, fs in os.walk(sys.argv[1]) for f in fs if f.endswith('.xml')]
macros = {}
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[name] = value
for f in files:
    text = open(f, encoding='utf-8').read()
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if os.sep + 'values' not in f:
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)
PY
}
unpack() { # dir-of-aars destination
  local stamp=$2/.aar-classes
  [ -f "$stamp" ] && [ -z "$(find "$1" -maxdepth 1 -newer "$stamp" -name '*.aar' | head -1)" ] && return
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    [ -d "${aar%.aar}/res" ] && aapt2_to_aapt "${aar%.aar}/res"
    for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -rf "$2/META-INF/versions" "$2/module-info.class"
  touch "$stamp"
}
unpack $t/aar $t/classes
if [ -d $t/aar-test ]; then unpack $t/aar-test $t/test-classes; fi

# 2. Resources: the app's first, so that they win over the libraries' (--auto-add-overlay), then
# what the Crashlytics Gradle plugin would generate: this build's id, which the SDK requires.
mkdir -p $t/generated-res/values
cat > $t/generated-res/values/crashlytics.xml <<XML
<?xml version="1.0" encoding="utf-8"?>
<resources>
    <string name="com.google.firebase.crashlytics.mapping_file_id" translatable="false">$(tr -d - < /proc/sys/kernel/random/uuid)</string>
</resources>
XML
res=(-S src/main/res -S $t/generated-res)
packages=()
for dir in $t/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$gen"
mkdir -p "$gen"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $t/sdk/android-all.jar \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" -F $t/resources.ap_

# The BuildConfig that Android's Gradle plugin would generate: the one constant the app reads.
cat > "$gen/com/mineto/belrilia/BuildConfig.java" <<'JAVA'
package com.mineto.belrilia;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.mineto.belrilia";
}
JAVA

# 3. Sources, less the files that don't build yet.
cp -pr src/main/java/. "$gen"/
cp -pr stubs/. "$gen"/
while read -r file; do
  case "$file" in ''|'#'*) continue ;; esac
  rm -f "$gen/$file"
done < build/not-yet-built.txt

# 4. Robolectric's view of the app.
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.mineto.belrilia
PROPS
