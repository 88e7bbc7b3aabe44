/*
 * Prepares Android inputs for a plain JVM build. Each AAR under target/aar-files/main or
 * target/aar-files/test is unpacked into target/aar/<name>, and the contents of its jars are
 * copied into the main or test class output. While walking the main AARs, main collects their res
 * folders and the packages whose classes reference their own R. It passes these, with the app's
 * res, manifest and assets, to a single aapt call. aapt runs only when its APK or R.java is older
 * than some input, but the test config is rewritten on every run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step: unpacks the support-library AARs (classes into the class path), runs Debian's aapt once to make
 * R.java for the app and the libraries plus the resource APK, and writes Robolectric's test_config.properties.
 * Unchanged inputs are skipped. Run by exec-maven-plugin in generate-sources: java tools/PrepareAndroid.java
 */
public class PrepareAndroid {
    /**
     * Every prep.* property must be set: a missing one yields null, and Paths.get throws, which
     * aborts the step before anything is written.
     */
    static Path target = Paths.get(System.getProperty("prep.target"));

    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(System.getProperty("prep.classes"));
        Path testClasses = Paths.get(System.getProperty("prep.testClasses"));
        Path manifest = Paths.get(System.getProperty("prep.manifest"));
        Path res = Paths.get(System.getProperty("prep.res"));
        // assets is looked up beside res, so src/main/res gives src/main/assets.
        Path assets = res.resolveSibling("assets");
        Path gen = Paths.get(System.getProperty("prep.gen"));
        Path apk = Paths.get(System.getProperty("prep.apk"));
        String pkg = System.getProperty("prep.package");

        List<Path> resDirs = new ArrayList<>();
        resDirs.add(res);
        TreeSet<String> extraPkgs = new TreeSet<>();
        for (String scope : new String[] {"main", "test"}) {
            Path dir = target.resolve("aar-files").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting fixes the order, so when two jars hold the same file the later one wins
                // through REPLACE_EXISTING, and the order of the -S folders stays the same from
                // run to run.
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            Path dest = scope.equals("main") ? classes : testClasses;
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = target.resolve("aar").resolve(name);
                // The marker sits in the class output, so cleaning that output forces a re-copy
                // even when target/aar survives.
                Path marker = dest.resolve("META-INF/aar-extracted").resolve(name);
                List<Path> jars = new ArrayList<>();
                // The marker must be strictly newer than the AAR; equal times count as stale.
                boolean fresh = Files.exists(marker) && Files.isDirectory(out)
                        && Files.getLastModifiedTime(marker).compareTo(Files.getLastModifiedTime(aar)) > 0;
                if (!fresh) unzip(aar, out, false);
                // The jar list is built even when fresh, because usesOwnR below needs it.
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                if (!fresh) {
                    for (Path jar : jars) unzip(jar, dest, true);
                    Files.createDirectories(marker.getParent());
                    // The marker is written only after every jar is copied, so a failure partway
                    // through leaves no marker and the next run redoes this AAR.
                    Files.write(marker, new byte[0]);
                }
                if (!scope.equals("main")) continue;
                Path aarRes = out.resolve("res");
                if (Files.isDirectory(aarRes) && hasFiles(aarRes)) resDirs.add(aarRes);
                Path aarManifest = out.resolve("AndroidManifest.xml");
                if (!Files.exists(aarManifest)) continue;
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(aarManifest), StandardCharsets.UTF_8));
                // For package a.b the needle is "a/b/R$", which is found in a class that names a
                // nested R class such as a/b/R$string. Only such packages are passed to
                // --extra-packages.
                if (m.find() && usesOwnR(jars, m.group(1).replace('.', '/') + "/R$")) extraPkgs.add(m.group(1));
            }
        }

        Path appR = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        List<Path> inputs = new ArrayList<>(resDirs);
        inputs.add(manifest);
        if (Files.isDirectory(assets)) inputs.add(assets);
        long newest = 0;
        for (Path p : inputs) newest = Math.max(newest, newestTime(p));
        // Both outputs must be newer than the newest input: with the APK at 100, R.java at 90 and
        // an input at 95, the minimum of 90 is not above 95, so aapt runs.
        boolean upToDate = Files.exists(apk) && Files.exists(appR)
                && Math.min(Files.getLastModifiedTime(apk).toMillis(), Files.getLastModifiedTime(appR).toMillis()) > newest;
        if (!upToDate) {
            Files.createDirectories(gen);
            List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", manifest.toString(), "-I", System.getProperty("prep.framework"),
                    "-J", gen.toString(), "-F", apk.toString()));
            // aapt gives the first matching -S folder precedence, so the app's res, added first,
            // overrides the libraries' resources.
            for (Path r : resDirs) {
                cmd.add("-S");
                cmd.add(r.toString());
            }
            if (Files.isDirectory(assets)) {
                cmd.add("-A");
                cmd.add(assets.toString());
            }
            if (!extraPkgs.isEmpty()) {
                cmd.add("--extra-packages");
                // The TreeSet keeps the packages sorted, so the colon-joined list is stable
                // between runs.
                cmd.add(String.join(":", extraPkgs));
            }
            int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
            if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
        }

        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + pkg + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Searches at any depth, so a res tree that holds only empty folders is skipped.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static long newestTime(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            // The walk includes the directories themselves. lastModified gives 0 for a file it
            // can't read, which is why a missing path also counts as 0.
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    /**
     * Each class entry is read whole and scanned, and the search stops at the first hit.
     */
    static boolean usesOwnR(List<Path> jars, String needle) throws IOException {
        byte[] n = needle.getBytes(StandardCharsets.UTF_8);
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.getName().endsWith(".class") && indexOf(in.readAllBytes(), n) >= 0) return true;
                }
            }
        }
        return false;
    }

    /**
     * Brute-force byte search; an empty needle matches at 0.
     */
    static int indexOf(byte[] hay, byte[] n) {
        outer:
        for (int i = 0; i + n.length <= hay.length; i++) {
            for (int j = 0; j < n.length; j++) if (hay[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void unzip(Path zip, Path dest, boolean classesOnly) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // With classesOnly, each jar's manifest and signature files are dropped instead of
                // overwriting one another in the shared class folder.
                if (classesOnly && (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)"))) continue;
                Path out = dest.resolve(n).normalize();
                // An entry whose normalized name leaves dest, such as ../x, is skipped.
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
