/*
 * Prepares resources and library classes for the app's Robolectric tests from the AARs and sources
 * that Maven put under target. main unpacks and extracts each main AAR first and then each
 * test-only AAR. While doing so it gathers the -S folders, the merged assets and the extra R
 * packages, which become one aapt command. The last step writes the properties file, and only once
 * aapt has exited with status zero.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build (run by maven-antrun-plugin in generate-sources): unpacks
 * every AAR that maven-dependency-plugin copied out, jetifies the ones still built on the old
 * support library, puts their classes into the output folders, runs Debian's aapt over the app's
 * and the AARs' resources (one R per package, same ids) and writes the config through which
 * Robolectric finds the resource apk, the manifest and the assets.
 */
public class AndroidBuild {
    /**
     * Passed to aapt with -I, so the app's and the AARs' resources can refer to android: framework
     * resources.
     */
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** AARs that still reference android.support / android.arch classes. */
    private static final String[] JETIFY = {"koin-android-scope", "koin-android-viewmodel"};

    public static void main(String[] args) throws Exception {
        // args[0] is the project base directory, and every other path is resolved from it.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path android = target.resolve("android");
        Path assets = android.resolve("assets");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(assets);
        Files.createDirectories(rDir);

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res").toString());
        // App assets are copied before any AAR's, so an AAR asset with the same relative path
        // replaces the app's copy.
        copyTree(base.resolve("src/main/assets"), assets);

        Path mainAars = target.resolve("aar-files/main");
        // list returns the AARs sorted, which fixes the order of the -S folders and of overwrites
        // in the shared output folders from run to run.
        for (Path aar : list(mainAars)) {
            Path dir = unpack(aar, target.resolve("aars"));
            extractClasses(aar, dir, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                fixIds(dir.resolve("res"));
                resDirs.add(dir.resolve("res").toString());
            }
            copyTree(dir.resolve("assets"), assets);
            Path rTxt = dir.resolve("R.txt");
            // An AAR with no R.txt or an empty one gets no extra R package.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        for (Path aar : list(target.resolve("aar-files/test"))) {
            // A test AAR that is also a main dependency was already extracted into classes and is
            // skipped. Test-only AARs add classes to test-classes but give aapt no resources or
            // assets.
            if (!Files.exists(mainAars.resolve(aar.getFileName()))) {
                Path dir = unpack(aar, target.resolve("aars"));
                extractClasses(aar, dir, target.resolve("test-classes"));
            }
        }

        // -f overwrites the previous output, and -m writes R.java under package folders.
        // --auto-add-overlay lets a later -S folder add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", rDir.toString(), "-F", android.resolve("resources.ap_").toString(), "-A", assets.toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.add("--extra-packages");
        // Packages are joined with colons, so a.b and c.d give "a.b:c.d".
        cmd.add(String.join(":", packages));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // waitFor blocks until aapt exits, and a non-zero exit ends main before the config file is
        // written.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The paths are absolute because base was made absolute. android_custom_package names the
        // package of the app's R class.
        Files.writeString(config, "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.tallanex.privatevpn\n");
    }

    private static List<Path> list(Path dir) throws IOException {
        // A missing folder yields an empty list, so a scope with no AARs is simply skipped.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    private static Path unpack(Path aar, Path into) throws IOException {
        // The folder is the file name without its extension, so lib-x.aar unpacks into aars/lib-x.
        // Main and test AARs share that parent folder.
        Path dir = into.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        // An existing folder is reused as it is, so reruns skip the unzip.
        if (!Files.isDirectory(dir)) {
            unzip(aar, dir, name -> true);
        }
        return dir;
    }

    /** classes.jar (jetified where needed) and libs/*.jar, unzipped into the output folder. */
    private static void extractClasses(Path aar, Path dir, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        Path classes = dir.resolve("classes.jar");
        if (Files.exists(classes)) {
            String name = dir.getFileName().toString();
            boolean jetify = false;
            // The |= keeps jetify true once any prefix has matched.
            for (String prefix : JETIFY) jetify |= name.startsWith(prefix);
            if (jetify) {
                Path jetified = dir.resolve("classes-jetified.jar");
                // The jetified jar is written beside classes.jar and is reused on later runs.
                if (!Files.exists(jetified)) {
                    Processor processor = Processor.Companion.createProcessor3(
                            ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
                    processor.transform2(Set.of(new FileMapping(classes.toFile(), jetified.toFile())), true, false);
                }
                classes = jetified;
            }
            jars.add(classes);
        }
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> files = Files.list(libs)) {
                files.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // && binds before ||, so .class files outside META-INF, any .kotlin_module file and
            // everything under META-INF/services pass. For example, com/x/A.class passes but
            // META-INF/other/A.class does not.
            unzip(jar, out, name -> name.endsWith(".class") && !name.startsWith("META-INF/")
                    || name.endsWith(".kotlin_module") || name.startsWith("META-INF/services/"));
        }
    }

    private static void unzip(Path zip, Path into, java.util.function.Predicate<String> wanted) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !wanted.test(e.getName())) continue;
                // A name containing .. is normalized, and an entry that would land outside into is
                // skipped.
                Path to = into.resolve(e.getName()).normalize();
                if (!to.startsWith(into)) continue;
                Files.createDirectories(to.getParent());
                // The copy reads the current entry to its end. REPLACE_EXISTING lets the jar
                // extracted last win when two jars hold the same path.
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt 1 can't read {@code <id name="x"/>} in values files; the item form means the same. */
    private static void fixIds(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            // Only XML files whose folder name starts with values, such as res/values-de/ids.xml,
            // are rewritten.
            for (Path p : files.filter(f -> f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")).toList()) {
                String text = Files.readString(p, StandardCharsets.UTF_8);
                // The pattern only matches the self-closing form with a single name attribute: <id
                // name="btn"/> becomes <item type="id" name="btn"/>.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                if (!fixed.equals(text)) Files.writeString(p, fixed, StandardCharsets.UTF_8);
            }
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : files.filter(Files::isRegularFile).toList()) {
                Path dest = to.resolve(from.relativize(p).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        // This is a text search rather than an XML parse, so the first package attribute in the
        // file wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
