#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR libraries that copy-dependencies put in
# target/aars (classes into target/classes, androidx.test's into target/test-classes, res/ into
# target/aar-res), then compiles the manifest and all resources with aapt into com.pic.master.R (plus the R
# classes of the libraries) and the resource apk target/resources.ap_ that Robolectric loads.
set -euo pipefail
framework_res=$1
t=target
mkdir -p $t/classes $t/test-classes $t/aar-res $t/generated-sources/r
res_args=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-res/$name
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  dest=$t/classes
  case "$name" in monitor-*|espresso-*) dest=$t/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x "META-INF/*" > /dev/null 2>&1 || true
  done
  if [ -d "$dir/res" ] && [ "$dest" = "$t/classes" ]; then
    # aapt 1 rejects the <id name=".."/> shorthand
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework_res" -J $t/generated-sources/r ${extra:+--extra-packages "$extra"} -F $t/resources.ap_
