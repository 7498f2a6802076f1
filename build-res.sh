#!/usr/bin/env bash
# Unpacks the AAR/apklib dependencies, runs aapt for every R class and the resources apk Robolectric loads,
# and makes the stand-in server's self-signed certificate. Called by the pom in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
T=target; A=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=(com.draremex.tissdk)
for f in $A/main/*.aar $A/main/*.apklib; do
	[ -e "$f" ] || continue
	n=$(basename "${f%.*}"); d=$A/x/$n
	[[ $f == *.apklib ]] && d=$A/ptr
	if [ ! -d "$d" ]; then
		mkdir -p "$d"; unzip -qo "$f" -d "$d"
		for j in "$d"/classes.jar "$d"/libs/*.jar; do
			if [ -e "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d $T/classes >/dev/null || [ $? -eq 11 ]; fi
		done
	fi
	[ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
	p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
	[ -n "$p" ] && pkgs+=("$p")
done
for f in $A/test/*.aar; do
	[ -e "$f" ] || continue
	d=$A/t/$(basename "${f%.aar}")
	if [ ! -d "$d" ]; then
		mkdir -p "$d"; unzip -qo "$f" -d "$d"
		if [ -e "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $T/test-classes >/dev/null || [ $? -eq 11 ]; fi
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
	$( [ -d src/main/assets ] && echo -A src/main/assets ) -J $T/generated-sources/r -F $T/resources.ap_ \
	--extra-packages "$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)" 2>&1 | { grep -v "libpng warning" >&2 || true; }
[ "${PIPESTATUS[0]}" -eq 0 ]
B=$(pwd)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=finance.yeecolor.com.mobile\n' \
	"$B/$T/resources.ap_" "$B/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
[ -e $T/standin.p12 ] || keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
	-dname CN=app.coursehub.example -ext SAN=dns:app.coursehub.example,dns:api.dms.aodianyun.com,dns:localhost \
	-storetype PKCS12 -keystore $T/standin.p12 -storepass standin -keypass standin >/dev/null 2>&1
