#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin at generate-sources).
# Maven has no Android plugin here, so this script:
#  1. unpacks every AAR that Maven copied to target/aar-files: its classes go to target/classes,
#     its res (with aapt2-only forms rewritten for aapt v1) to target/aar-res;
#  2. packages src/main/res with every AAR's res through Debian's aapt, writing R.java for the app
#     package and each AAR's package to target/generated-sources/r and the resource table to target/app.ap_;
#  3. writes Robolectric's test_config.properties so that tests load those resources;
#  4. builds the native `security` stand-in (stubs/native) with gcc into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=mimosa.english.ieltpractice.listening

rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/native"

res_args=()
packages=()
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$T/aar-res/$name"
    res_args+=(-S "$T/aar-res/$name")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# javac would take these as a named module.
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"

# aapt v1 reads none of these aapt2-only forms.
python3 - "$T/aar-res" <<'EOF'
import os, re, sys
for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(root, f)
        s = open(p, encoding='utf-8').read()
        t = s
        if os.path.basename(root).startswith('values'):
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            def styleable(m):
                seen = set()
                def attr(a):
                    name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                    if name in seen:
                        return ''
                    seen.add(name)
                    return re.sub(r'\s+format="[^"]*"', '', a.group(0)) if name.startswith('android:') else a.group(0)
                return re.sub(r'<attr\b[^>]*?/>', attr, m.group(0))
            t = re.sub(r'<declare-styleable[\s\S]*?</declare-styleable>', styleable, t)
        if os.path.basename(root).startswith('layout'):
            t = re.sub(r'"@id/', '"@+id/', t)
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
EOF

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v "^$APP_PACKAGE\$" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PACKAGE
EOF

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$T/native/libsecurity.so" stubs/native/security.c
