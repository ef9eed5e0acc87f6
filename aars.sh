# Run by Maven in generate-sources: puts each AAR's classes into target/classes and makes R.java
# and the resource package (with the manifest and assets) that Robolectric loads, using Debian's aapt.
set -e
t=target; x=$t/aar; rm -rf $x; mkdir -p $x $t/classes $t/generated-sources/r $t/classes/com/android/tools
res=(); pkgs=()
for a in $(tr ':' ' ' < $t/aars.txt); do
  d=$x/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:) \
  -J $t/generated-sources/r -F $t/res.ap_
echo "android_resource_apk=$PWD/$t/res.ap_" > $t/classes/com/android/tools/test_config.properties
