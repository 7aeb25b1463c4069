/*
 * Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's single-file launcher:
 *   java tools/AndroidPrep.java <basedir> <app package> <target sdk>
 * It does what the Android Gradle plugin would: unpacks the AAR dependencies (listed by
 * maven-dependency-plugin in target/aar-runtime.txt and target/aar-test.txt), puts their classes on
 * the class path, stages the resources (aapt v1 forms), merges the manifests, runs Debian's aapt to
 * make R and the resource table, and writes the file through which Robolectric finds them.
 */

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Everything runs once from main in a fixed order: AARs are unpacked first because staging and the
 * merge read their folders, the manifest is merged before aapt takes it with -M, and the config is
 * written last, only after aapt succeeds.
 */
public class AndroidPrep {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * These are set once at the top of main and read by the helpers, so no helper may run before
     * main has filled them.
     */
    static Path base, target;
    static String appPackage, targetSdk;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        appPackage = args[1];
        targetSdk = args[2];
        target = base.resolve("target");
        // Each list is one line of paths joined by the platform path separator; a missing file
        // reads as an empty list.
        List<Path> runtime = readList(target.resolve("aar-runtime.txt"));
        List<Path> testOnly = readList(target.resolve("aar-test.txt"));
        // An AAR on both lists counts as runtime only, so its classes land once, in
        // target/classes.
        testOnly.removeAll(runtime);

        List<Aar> aars = new ArrayList<>();
        for (Path p : runtime) aars.add(unpack(p, target.resolve("classes")));
        // Test-only AARs contribute classes only; they stay out of the list, so their resources,
        // assets and manifests never reach aapt or the merge.
        for (Path p : testOnly) unpack(p, target.resolve("test-classes"));

        Path staged = target.resolve("res-staged");
        Path appRes = staged.resolve("app");
        // copyTree only adds and overwrites, so the old staged copy is removed first or files
        // deleted from src/main/res would linger.
        deleteTree(appRes);
        stageApp(base.resolve("src/main/res"), appRes);
        Path assets = staged.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Aar aar : aars) {
            // Assets are copied in list order with overwrite, so when two libraries ship the same
            // asset path the later one's file wins.
            if (Files.isDirectory(aar.dir.resolve("assets"))) copyTree(aar.dir.resolve("assets"), assets);
        }

        Path manifest = target.resolve("AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), aars, manifest);

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("app.ap_");
        // -m writes R.java into package folders under gen, -I supplies the android: resources, and
        // --auto-add-overlay lets a library -S folder add resources the app lacks; aapt lets the
        // first -S folder win on a clash, so the app's res goes ahead of every library's.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
                "--min-sdk-version", "21", "--target-sdk-version", targetSdk, "-S", appRes.toString()));
        for (Aar aar : aars) {
            if (aar.res != null) {
                cmd.add("-S");
                cmd.add(aar.res.toString());
            }
        }
        cmd.add("-A");
        cmd.add(assets.toString());
        // Without --extra-packages aapt writes R only for the manifest package; each listed
        // library package, joined as "a.b:c.d", gets its own R with the same ids.
        String extra = referencedPackages(aars).stream().collect(Collectors.joining(":"));
        if (!extra.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(extra);
        }
        Process aapt = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a full pipe cannot stall aapt; stderr is
        // merged in so both arrive in one stream.
        String out = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = aapt.waitFor();
        for (String line : out.split("\n")) {
            // Lines mentioning iCCP and blank lines are dropped; all other output is echoed with
            // an aapt: prefix.
            if (!line.contains("iCCP") && !line.isBlank()) System.out.println("aapt: " + line);
        }
        // Throwing here stops the build before the config below is written.
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);

        Path config = target.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The paths are absolute because base was made absolute, so the properties hold from
        // whatever folder the tests run in.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /**
     * dir is the unpacked folder, res its staged res-v1 or null when the library has no res, pkg
     * the manifest package or null, and hasR whether it ships a non-empty R.txt.
     */
    static class Aar {
        Path dir;
        Path res;
        String pkg;
        boolean hasR;
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (!Files.exists(file)) return list;
        // Blank pieces, such as one left by a trailing separator, are skipped, and each path is
        // trimmed.
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) list.add(Paths.get(s.trim()));
        }
        return list;
    }

    /** Unzips the AAR once, puts its classes into classesDir, stages its res for aapt v1. */
    static Aar unpack(Path aarFile, Path classesDir) throws IOException {
        // For foo-1.2.aar the folder is target/aars/foo-1.2.
        String name = aarFile.getFileName().toString().replaceAll("\\.aar$", "");
        Aar aar = new Aar();
        aar.dir = target.resolve("aars").resolve(name);
        // The marker is named after the destination, such as .done-classes, and is created only
        // after every step succeeds, so an interrupted unpack is redone from scratch on the next
        // run.
        Path done = aar.dir.resolve(".done-" + classesDir.getFileName());
        if (!Files.exists(done)) {
            deleteTree(aar.dir);
            unzip(aarFile, aar.dir);
            Files.createDirectories(classesDir);
            if (Files.exists(aar.dir.resolve("classes.jar"))) unzip(aar.dir.resolve("classes.jar"), classesDir);
            Path libs = aar.dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                        unzip(jar, classesDir);
                    }
                }
            }
            if (Files.isDirectory(aar.dir.resolve("res"))) stageLibrary(aar.dir.resolve("res"), aar.dir.resolve("res-v1"));
            Files.createFile(done);
        }
        // These lines run on every call, cached or not, so the Aar is always rebuilt from the
        // folder on disk.
        if (Files.isDirectory(aar.dir.resolve("res-v1"))) aar.res = aar.dir.resolve("res-v1");
        // The first package="..." in the manifest is taken as the library package; no match leaves
        // pkg null, which keeps the library out of referencedPackages.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aar.dir.resolve("AndroidManifest.xml")));
        aar.pkg = m.find() ? m.group(1) : null;
        Path rTxt = aar.dir.resolve("R.txt");
        // An empty R.txt counts as having no R.
        aar.hasR = Files.exists(rTxt) && Files.size(rTxt) > 0;
        return aar;
    }

    /** Copies a library's res, rewriting the aapt2-only forms that aapt v1 refuses. */
    static void stageLibrary(Path from, Path to) throws IOException {
        copyTree(from, to);
        try (Stream<Path> s = Files.walk(to)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                // Only the immediate parent folder decides, so qualified folders such as
                // values-v21 or layout-land get the same rewrites.
                String dir = f.getParent().getFileName().toString();
                String text = Files.readString(f);
                String fixed = text;
                if (dir.startsWith("values")) {
                    // Both <id name="x"/> and <id name="x"></id> become <item type="id"
                    // name="x"/>.
                    fixed = fixed.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    fixed = fixed.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    // Declarations of android: attributes lose their format, whether it comes
                    // before or after name: <attr format="color" name="android:textColor"/>
                    // becomes <attr name="android:textColor"/>; other attributes keep theirs.
                    fixed = fixed.replaceAll("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "$1$2");
                    fixed = fixed.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                } else if (dir.startsWith("layout")) {
                    // Each @id/ reference becomes @+id/, so an id used in a layout but declared
                    // nowhere else is created rather than rejected.
                    fixed = fixed.replace("\"@id/", "\"@+id/");
                }
                if (!fixed.equals(text)) Files.writeString(f, fixed);
            }
        }
    }

    /** aapt v1 has no navigation type: the graphs go to res/xml and @navigation/ reads @xml/. */
    static void stageApp(Path from, Path to) throws IOException {
        copyTree(from, to);
        Path nav = to.resolve("navigation");
        if (Files.isDirectory(nav)) {
            // Files.move gets no replace option, so a graph whose file name already exists in
            // res/xml makes it throw.
            Files.createDirectories(to.resolve("xml"));
            try (Stream<Path> s = Files.list(nav)) {
                for (Path f : s.collect(Collectors.toList())) Files.move(f, to.resolve("xml").resolve(f.getFileName()));
            }
            Files.delete(nav);
        }
        try (Stream<Path> s = Files.walk(to)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f);
                // Every staged XML file is scanned, not only the graphs, since any resource may
                // point at a graph.
                if (text.contains("@navigation/")) Files.writeString(f, text.replace("@navigation/", "@xml/"));
            }
        }
    }

    /** The library packages whose R class some library bytecode reads. */
    static Set<String> referencedPackages(List<Aar> aars) throws IOException {
        Map<String, String> wanted = new LinkedHashMap<>();
        for (Aar aar : aars) {
            // Keys are slash-separated internal names ending in R$, e.g. com/x/y/R$ for com.x.y,
            // which match the nested R$id or R$string classes named in bytecode; the app's own
            // package is skipped since aapt already writes its R.
            if (aar.hasR && aar.pkg != null && !aar.pkg.equals(appPackage)) wanted.put(aar.pkg.replace('.', '/') + "/R$", aar.pkg);
        }
        Set<String> found = new LinkedHashSet<>();
        for (Aar aar : aars) {
            Path jar = aar.dir.resolve("classes.jar");
            if (!Files.exists(jar)) continue;
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    if (!e.getName().endsWith(".class")) continue;
                    // ISO-8859-1 maps every byte to exactly one char, so ASCII class names in the
                    // constant pool can be found with a plain contains.
                    String bytes = new String(zin.readAllBytes(), StandardCharsets.ISO_8859_1);
                    for (Map.Entry<String, String> w : wanted.entrySet()) {
                        if (!found.contains(w.getValue()) && bytes.contains(w.getKey())) found.add(w.getValue());
                    }
                }
            }
        }
        return found;
    }

    /** The app's manifest plus each library's components and permissions, as the Gradle merger would. */
    static void mergeManifests(Path appManifest, List<Aar> aars, Path out) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(appManifest.toFile());
        Element root = doc.getDocumentElement();
        Element app = (Element) root.getElementsByTagName("application").item(0);
        // Keys are tag:name, such as activity:com.x.Main; the app's own elements are registered
        // first, so its declarations always win and each element is merged at most once.
        Set<String> names = new HashSet<>();
        for (Element e : children(root)) names.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
        for (Element e : children(app)) names.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
        for (Aar aar : aars) {
            Document lib = f.newDocumentBuilder().parse(aar.dir.resolve("AndroidManifest.xml").toFile());
            Element libRoot = lib.getDocumentElement();
            for (Element e : children(libRoot)) {
                // Only root children whose tag starts with uses-permission, which includes
                // uses-permission-sdk-23, are copied, and they go before application; other
                // library root elements are dropped.
                if (e.getTagName().startsWith("uses-permission") && names.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"))) {
                    root.insertBefore(doc.importNode(e, true), app);
                }
            }
            NodeList libApps = libRoot.getElementsByTagName("application");
            if (libApps.getLength() == 0) continue;
            for (Element e : children((Element) libApps.item(0))) {
                // Relative names are made absolute with the library's package before the key is
                // built, so .Foo in two libraries gives two distinct keys.
                String name = qualify(e.getAttributeNS(ANDROID_NS, "name"), aar.pkg);
                if (!name.isEmpty()) e.setAttributeNS(ANDROID_NS, "android:name", name);
                if (names.add(e.getTagName() + ":" + name)) app.appendChild(doc.importNode(e, true));
            }
        }
        // This runs after the merge so library elements also get ${applicationId} filled and
        // tools: attributes removed.
        cleanUp(root);
        Element sdk = children(root).stream().filter(e -> e.getTagName().equals("uses-sdk")).findFirst().orElse(null);
        if (sdk == null) {
            sdk = doc.createElement("uses-sdk");
            root.insertBefore(sdk, root.getFirstChild());
        }
        // The versions are forced to the same values passed to aapt, whatever the app declared.
        sdk.setAttributeNS(ANDROID_NS, "android:minSdkVersion", "21");
        sdk.setAttributeNS(ANDROID_NS, "android:targetSdkVersion", targetSdk);
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    /**
     * With pkg a.b: ".Foo" gives a.b.Foo, "Foo" gives a.b.Foo, while "c.Foo" and "" come back
     * unchanged.
     */
    static String qualify(String name, String pkg) {
        if (name.startsWith(".")) return pkg + name;
        if (!name.isEmpty() && !name.contains(".")) return pkg + "." + name;
        return name;
    }

    /** Drops tools: attributes and fills ${applicationId}. */
    static void cleanUp(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // The loop walks backwards because removing an attribute shifts the later indices in the
        // live map.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // This removes attributes in the tools namespace and also the xmlns declaration that
            // binds that namespace.
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS_NS.equals(a.getValue()))) {
                e.removeAttributeNode(a);
            } else if (a.getValue().contains("${applicationId}")) {
                a.setValue(a.getValue().replace("${applicationId}", appPackage));
            }
        }
        for (Element c : children(e)) cleanUp(c);
    }

    /**
     * The result is a snapshot of element children only, so callers may insert or change nodes
     * while looping over it.
     */
    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path p = to.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the destination folder are skipped.
                if (!p.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    // Existing files are overwritten, which is how several jars merge into one
                    // classes folder.
                    Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source is a no-op, so callers need not check for optional folders.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path dest = to.resolve(from.relativize(p).toString());
                // Files.walk lists a folder before its contents, so each folder exists before its
                // files are copied.
                if (Files.isDirectory(p)) Files.createDirectories(dest);
                else Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order sorts children ahead of their parent, so each folder is already empty
            // when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
