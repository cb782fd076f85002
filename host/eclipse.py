#!/usr/bin/env python3
"""The Eclipse workbench that hosts com.caltemex.fx3.ui, assembled from the bundles that host/pom.xml copies
from Maven Central (target/bundles: the IDE and com.caltemex.fx3.ui; target/test-bundles: the test fragment
and JUnit). Run with JAVA_HOME set to a Java 21+ JDK.
  eclipse.py assemble           lays out target/eclipse: plugins/, templates/, configuration/
                                (the IDE) and test-configuration/ (the IDE and the tests)
  eclipse.py start [WORKSPACE]  starts the IDE workbench (workspace: ./workspace)
  eclipse.py test               runs com.caltemex.fx3.ui's tests in the runtime; exits with their result"""
import glob, os, re, shutil, subprocess, sys, zipfile

HOST = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HOST)
TARGET = os.path.join(HOST, "target")
INSTALL = os.path.join(TARGET, "eclipse")
PLUGINS = os.path.join(INSTALL, "plugins")
STARTS = {"org.apache.felix.scr": "@2:start", "org.eclipse.equinox.event": "@2:start",
          "org.apache.aries.spifly.dynamic.bundle": "@2:start", "org.eclipse.core.runtime": "@4:start"}
NOT_LISTED = ("org.eclipse.osgi", "org.eclipse.equinox.launcher")


def manifest_line(line):
    # manifest lines stay within 72 bytes; a continuation line starts with a space
    return "\n ".join(line[i:i + 70] for i in range(0, len(line), 70)) + "\n"


def wrap(jar):
    """Gives a plain jar (batik, xmlgraphics, sac) an OSGi manifest that exports its packages."""
    name, version = re.match(r"(.+)-(\d[\d.]*)\.jar$", os.path.basename(jar)).groups()
    bsn = "org.apache." + name.replace("-", ".")
    source = zipfile.ZipFile(jar)
    packages = sorted({os.path.dirname(n).replace("/", ".") for n in source.namelist() if n.endswith(".class")})
    headers = ["Manifest-Version: 1.0", "Bundle-ManifestVersion: 2", "Bundle-SymbolicName: " + bsn,
               "Bundle-Version: " + version, "DynamicImport-Package: *"]
    if packages:
        headers.append("Export-Package: " + ",".join(p + ";version=" + version for p in packages))
    out = os.path.join(PLUGINS, "%s_%s.jar" % (bsn, version))
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as bundle:
        bundle.writestr("META-INF/MANIFEST.MF", "".join(manifest_line(h) for h in headers))
        for entry in source.namelist():
            if entry != "META-INF/MANIFEST.MF":
                bundle.writestr(entry, source.read(entry))
    return bsn, out


def place(folder):
    """Copies each jar of folder to plugins/BSN_VERSION.jar; returns [(BSN, path)]."""
    bundles = []
    for jar in sorted(glob.glob(os.path.join(folder, "*.jar"))):
        with zipfile.ZipFile(jar) as z:
            text = z.read("META-INF/MANIFEST.MF").decode() if "META-INF/MANIFEST.MF" in z.namelist() else ""
        headers = dict(l.split(": ", 1) for l in text.replace("\r", "").replace("\n ", "").splitlines() if ": " in l)
        if "Bundle-SymbolicName" not in headers:
            bundles.append(wrap(jar))
            continue
        bsn = headers["Bundle-SymbolicName"].split(";")[0].strip()
        out = os.path.join(PLUGINS, "%s_%s.jar" % (bsn, headers["Bundle-Version"].strip()))
        shutil.copyfile(jar, out)
        bundles.append((bsn, out))
    return bundles


def configure(name, bundles):
    folder = os.path.join(INSTALL, name)
    os.makedirs(folder)
    listed = ["reference\\:file\\:%s%s" % (path, STARTS.get(bsn, "")) for bsn, path in bundles if bsn not in NOT_LISTED]
    with open(os.path.join(folder, "config.ini"), "w") as ini:
        ini.write("osgi.bundles.defaultStartLevel=4\neclipse.application=org.eclipse.ui.ide.workbench\n")
        ini.write("osgi.bundles=" + ",".join(listed) + "\n")


def assemble():
    shutil.rmtree(INSTALL, ignore_errors=True)
    os.makedirs(PLUGINS)
    shutil.copytree(os.path.join(ROOT, "com.caltemex.fx3.ui", "templates"), os.path.join(INSTALL, "templates"))
    ide = place(os.path.join(TARGET, "bundles"))
    configure("configuration", ide)
    configure("test-configuration", ide + place(os.path.join(TARGET, "test-bundles")))


def launch(configuration, workspace, vm_args=(), args=()):
    java = os.path.join(os.environ["JAVA_HOME"], "bin", "java") if "JAVA_HOME" in os.environ else "java"
    launcher = glob.glob(os.path.join(PLUGINS, "org.eclipse.equinox.launcher_*.jar"))[0]
    return subprocess.call([java] + list(vm_args) + ["-jar", launcher, "-configuration", os.path.join(INSTALL, configuration),
                           "-data", workspace, "-consoleLog"] + list(args))


if __name__ == "__main__":
    command = sys.argv[1] if len(sys.argv) > 1 else ""
    if command == "assemble":
        assemble()
    elif command == "start":
        sys.exit(launch("configuration", os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, "workspace"))))
    elif command == "test":
        workspace = os.path.join(TARGET, "test-workspace")
        shutil.rmtree(workspace, ignore_errors=True)
        sys.exit(launch("test-configuration", workspace, ["-Dfx3.stubs=" + os.path.join(ROOT, "stubs")],
                        ["-application", "com.caltemex.fx3.ui.tests"]))
    else:
        sys.exit(__doc__)
