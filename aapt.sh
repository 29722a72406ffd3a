#!/bin/sh
# Unpacks target/aar's AARs into target/classes; aapt makes R (compiled here) and photoeditor.ap_.
set -e
cd target && mkdir -p classes gen && rm -rf libs && res="" pkgs=""
for a in aar/*.aar; do
  d=libs/$(basename "$a" .aar) && mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  [ -d "$d/res" ] || continue
  sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' "$d"/res/values/values.xml 2>/dev/null || true
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F photoeditor.ap_ --extra-packages "${pkgs#:}"
javac -nowarn -d classes $(find gen -name R.java)
