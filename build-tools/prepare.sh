#!/usr/bin/env bash
# generate-sources: unpacks the AARs (classes into target/classes, test AARs into target/test-classes),
# runs aapt over src/main/res and the AARs' res/ to make R and resources.ap_, and mirrors the listed
# source set (build-tools/sources.txt) into target/src-included.
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aars; unpacked=$target/aar-unpacked; gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes"

stamp=$target/aapt.stamp  # redone when the resources, the manifest or the pom (its AARs) change
redo_aapt=false
if [ ! -f "$stamp" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/pom.xml" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  redo_aapt=true
  # javac inlines R's ids and recompiles only changed sources: start the classes afresh
  rm -rf "$target/classes" "$target/kotlin-classes" "$target/test-classes" "$target/kotlin-test-classes"
  mkdir -p "$target/classes" "$target/test-classes"
  rm -f "$unpacked"/*/.done
fi

res_args=(); pkgs=(com.syvara.core com.elvitra.app.upgrade com.fennolia.homanager com.quavivio.traceevent com.example.changehost)
for scope_dir in "$aars"/*; do
  scope=$(basename "$scope_dir")
  for aar in "$scope_dir"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$unpacked/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
      dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || true
        # kotlinc finds a library's top-level functions (e.g. core-ktx extensions) through its .kotlin_module
        [ -f "$jar" ] && unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true
      done
      # aapt1 rejects format= on android: attrs inside styleables
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/(<attr) format="[^"]*" (name="android:[^"]*")/\1 \2/g' {} +
      fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$")" != 0 ]; then echo "$pkg" > "$dir/.rpkg"; fi
      touch "$dir/.done"
    fi
    [ "$scope" = test ] && continue
    # the old support library (android.support.*, for material-calendarview): classes only; androidx
    # carries the same resources, and aapt rejects the second copy of its attrs
    case $(basename "$dir") in support-compat-28*|customview-28*|viewpager-28*) ;; *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res");; esac
    [ -f "$dir/.rpkg" ] && pkgs+=("$(cat "$dir/.rpkg")")
  done
done

if $redo_aapt; then
  rm -rf "$gen"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" -I "$framework" -J "$gen" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
  touch "$stamp"
fi

# The source set
inc=$target/src-included
rm -rf "$inc"; mkdir -p "$inc"
grep -v '^\s*#' "$base/build-tools/sources.txt" | sed '/^\s*$/d' | while read -r p; do
  case $p in '!'*) rm -rf "$inc/${p#!}"; continue;; esac
  src=$base/src/main/java/$p
  [ -e "$src" ] || { echo "sources.txt: no such path: $p" >&2; exit 1; }
  if [ -d "$src" ]; then
    (cd "$base/src/main/java" && find "$p" -type f \( -name '*.kt' -o -name '*.java' \)) | while read -r f; do
      mkdir -p "$inc/$(dirname "$f")"; ln -sf "$base/src/main/java/$f" "$inc/$f"
    done
  else
    mkdir -p "$inc/$(dirname "$p")"; ln -sf "$src" "$inc/$p"
  fi
done
