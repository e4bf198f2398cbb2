#!/usr/bin/env bash
# Unpacks every AAR (its classes onto the class path), then makes R for the app and each AAR's
# package and the resources APK with Debian's aapt, over src/main/res and every AAR's res/, and
# tells Robolectric where they are. Last, makes the articles stand-in server's key store, which
# the tests and the start also trust.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/../.." && pwd)
rdir=$target/generated-sources/r
mkdir -p "$rdir" "$target/classes" "$target/test-classes" "$target/robolectric-config/com/android/tools"
unpack() { # $1 = the folder of .aar files, $2 = where their classes go
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] && continue
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"
args=() packages=()
for dir in "$target"/aars/*/; do
  manifest=$dir/AndroidManifest.xml
  [ -f "$manifest" ] || continue
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$rdir" -F "$target/resources.ap_"
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.allatix.scanner
PROPS
[ -f "$target/articles-server.p12" ] || keytool -genkeypair -alias articles -keyalg RSA -keysize 2048 \
  -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -validity 3650 -storetype PKCS12 \
  -keystore "$target/articles-server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
