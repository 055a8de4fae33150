#!/usr/bin/env bash
# Unpacks the AARs that the root pom copied, joins their classes into target/aar/classes.jar
# (and androidx.test:monitor's into target/aar/test-classes.jar), and runs Debian's aapt over the
# app's resources and theirs: R.java for com.obvovo and each AAR's package, and the .ap_ that
# Robolectric reads.
set -euo pipefail
out=target/aar
rm -rf "$out" && mkdir -p "$out/classes" "$out/test-classes" target/generated-sources/r
res=() pkgs=()
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/$name"
  mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
  (cd "$out/classes" && jar xf "../$name/classes.jar")
  for lib in "$dir"/libs/*.jar; do [ -e "$lib" ] && (cd "$out/classes" && jar xf "../../../$lib"); done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # The old support library's resources clash with androidx.core's; only its classes are used (by ARouter).
  case "$pkg" in android.support.*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res") && pkgs+=("$pkg")
done
rm -rf "$out/classes/META-INF"
jar cf "$out/classes.jar" -C "$out/classes" .
for aar in target/test-aars/*.aar; do
  (cd "$out/test-classes" && unzip -qo "../../../$aar" classes.jar && jar xf classes.jar && rm classes.jar)
done
jar cf "$out/test-classes.jar" -C "$out/test-classes" .
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
