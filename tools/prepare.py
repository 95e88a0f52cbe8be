#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (pom.xml, exec-maven-plugin).

Maven puts no AAR on a class path, and Debian's aapt (v1) is the only resource linker here. So this:
1. unpacks each AAR that maven-dependency-plugin copied to <target>/aars: classes.jar and libs/*.jar into
   <target>/classes (androidx.test's monitor into <target>/test-classes), res/ into <target>/aar-res/<name>;
2. rewrites the three res forms aapt v1 rejects (see shared/BUILD.md);
3. links src/main/res with every AAR's res against framework-res.apk, writing R.java for com.dorretra, lib_common,
   com.lihang and each AAR's package, and <target>/resources.ap_;
4. writes com/android/tools/test_config.properties so that Robolectric reads those resources.
"""
import os
import re
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target"))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
OWN_PACKAGES = ["ixderen.read.lib_common", "com.lihang"]
TEST_ONLY = ("monitor-",)


def unpack(aar, name):
    classes = os.path.join(TARGET, "test-classes" if name.startswith(TEST_ONLY) else "classes")
    out_res = os.path.join(TARGET, "aar-res", name)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                extract_jar(z.read(entry), classes)
            elif entry.startswith("res/") and not entry.endswith("/"):
                path = os.path.join(out_res, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                data = z.read(entry)
                if entry.endswith(".xml"):
                    data = fix_res(data.decode("utf-8")).encode("utf-8")
                with open(path, "wb") as f:
                    f.write(data)
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode("utf-8")).group(1)
    return package, os.path.join(out_res, "res")


def extract_jar(data, classes):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith(".class"):
                path = os.path.join(classes, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(jar.read(entry))


def fix_res(text):
    # <id name="x"/> -> <item type="id" name="x"/>
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    # a styleable that re-declares a framework attr must not give it a format
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    return text


def referenced_ids(res_dirs):
    """Every @id/x that a file references: aapt v1 wants it declared before its use."""
    used = set()
    for d in res_dirs:
        for base, _, files in os.walk(d):
            for fn in files:
                if fn.endswith(".xml"):
                    with open(os.path.join(base, fn), encoding="utf-8") as f:
                        used.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', f.read()))
    return sorted(used)


def main():
    aar_dir = os.path.join(TARGET, "aars")
    packages, res_dirs = [], []
    for fn in sorted(os.listdir(aar_dir)):
        if fn.endswith(".aar"):
            package, res = unpack(os.path.join(aar_dir, fn), fn[:-4])
            if os.path.isdir(res):
                res_dirs.append(res)
            if not fn.startswith(TEST_ONLY):
                packages.append(package)
    extra_ids = os.path.join(TARGET, "aar-res", "extra-ids", "res", "values")
    os.makedirs(extra_ids, exist_ok=True)
    app_dirs = [APP_RES] if os.path.isdir(APP_RES) else []
    missing = referenced_ids(res_dirs + app_dirs)
    with open(os.path.join(extra_ids, "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in missing))
    res_dirs.append(os.path.dirname(extra_ids))

    gen = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(TARGET, "resources.ap_"),
           "--custom-package", "com.dorretra",
           "--extra-packages", ":".join(sorted(set(packages + OWN_PACKAGES)))]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    for d in app_dirs + res_dirs:
        cmd += ["-S", d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)

    config_dir = os.path.join(TARGET, "generated-test-resources", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    assets = ASSETS if os.path.isdir(ASSETS) else os.path.join(TARGET, "empty-assets")
    os.makedirs(assets, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=com.dorretra\n" % (MANIFEST, os.path.join(TARGET, "resources.ap_"), assets))


if __name__ == "__main__":
    main()
