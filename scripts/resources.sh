#!/usr/bin/env bash
# Makes R and the resource apk with Debian's aapt (v1), and puts the aars' classes on the
# compile classpath. Called by the Maven build in generate-sources: resources.sh <target dir>.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi

work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/generated-sources/r"
res_args=() extra=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  if [ -d "$dir/res" ]; then
    # aapt v1 does not read the aapt2-only tag <id name="x"/>.
    find "$dir/res" -name '*.xml' -path '*values*' -exec \
      sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -f "$dir/classes.jar" ]; then
    (cd "$target/classes" && jar xf "$dir/classes.jar")
    rm -rf "$target/classes/META-INF"
  fi
done

packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$packages" \
  -F "$target/resources.ap_"
