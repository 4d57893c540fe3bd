/*
 * Build helper for compiling an Android app's Java sources with Maven, without the Android SDK.
 * Run by exec-maven-plugin as a JDK single-file program:  java build/AndroidBuild.java --key value ...
 *
 * Steps (all under target/):
 *  0. unzip every .aar in --aars (target/aars, filled by dependency:copy-dependencies) to <work>/aar/<name>/.
 *  1. classes: copy classes.jar + libs/*.jar of every AAR into --classes-out (target/classes), so javac
 *     and surefire see them.
 *  2. framework: aapt links against --framework-apk, Debian's framework-res.apk (package
 *     android-framework-res, Android 10 / API 29). Library resources must therefore resolve against
 *     API 29 (no android:lStar, no @android:color/system_*), which caps the library versions (pom.xml).
 *  3. res: copy app and AAR res/ folders, rewriting aapt2-only syntax that aapt v1 rejects:
 *     <macro> (inlined), <id name=/>, format= on android: attrs, NN% dimens, @id forward refs.
 *     (<aapt:attr> inline resources need nothing: Debian's aapt 10 extracts them itself.)
 *  4. aapt package: R.java (app package) + R.txt + resources apk (with app + AAR assets).
 *  5. library R classes: for every AAR with a non-empty R.txt, R.java in the AAR's package holding
 *     only that library's symbols, with the final ids from the app's R.txt (what AGP does).
 *  6. BuildConfig for the app package, from the manifest's versionCode / versionName (as AGP writes it).
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All members are static, and main runs the steps once, top to bottom. Each later step reads files
 * that an earlier step wrote under the work or gen directory, so the order of the blocks below
 * matters.
 */
public class AndroidBuild {
  public static void main(String[] args) throws Exception {
    Map<String, String> o = new HashMap<>();
    // Arguments are read in key/value pairs with one leading -- removed, so --gen out gives
    // gen=out. A trailing key with no value is dropped, and a repeated key keeps its last value.
    for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    Path aarFiles = Paths.get(req(o, "aars"));
    Path work = Paths.get(req(o, "work"));
    Path gen = Paths.get(req(o, "gen"));
    Path apk = Paths.get(req(o, "apk"));
    Path manifest = Paths.get(req(o, "manifest"));
    Path appRes = Paths.get(req(o, "res"));
    // Optional: with no --assets, only the AARs' assets are merged in step 4.
    Path assets = o.containsKey("assets") ? Paths.get(o.get("assets")) : null;
    String aapt = o.getOrDefault("aapt", "aapt");
    long t0 = System.nanoTime();
    // Both output trees are wiped on each run, so unpacked AARs, sanitized res or R classes left
    // by an earlier run can't mix into this one.
    deleteTree(work);
    Files.createDirectories(work);
    deleteTree(gen);
    Files.createDirectories(gen);

    // 0. unzip AARs
    List<Path> aars = new ArrayList<>();
    List<Path> aarZips;
    // A missing AAR directory means no AARs rather than an error. Sorting fixes the AAR order,
    // which decides macro, res and asset precedence below.
    try (Stream<Path> s = Files.exists(aarFiles) ? Files.list(aarFiles) : Stream.empty()) {
      aarZips = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    for (Path zip : aarZips) {
      // The directory name is the file name without .aar: core-1.9.0.aar unpacks to
      // <work>/aar/core-1.9.0. Step 3 reuses that name for the AAR's sanitized res directory.
      Path dir = work.resolve("aar").resolve(zip.getFileName().toString().replaceFirst("\\.aar$", ""));
      unzip(zip, dir);
      aars.add(dir);
    }
    // 1. classes
    if (o.containsKey("classes-out")) {
      Path out = Paths.get(o.get("classes-out"));
      // Counts only .class entries; other copied files are not counted.
      int n = 0;
      for (Path aar : aars) {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        if (Files.isDirectory(aar.resolve("libs")))
          try (Stream<Path> s = Files.list(aar.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path j : jars) n += unzipClasses(j, out);
      }
      log("unpacked %d classes from %d AARs into %s", n, aars.size(), out);
    }
    // 2. framework apk (Debian: /usr/share/android-framework-res/framework-res.apk)
    Path framework = Paths.get(req(o, "framework-apk"));
    // Checked before any resource work, because aapt needs this file as its -I include.
    if (!Files.isRegularFile(framework))
      throw new IllegalStateException("no framework apk at " + framework
          + " (Debian: apt-get install android-framework-res; or -Dandroid.framework.apk=/path/to/framework-res.apk)");
    // 3. resources
    Map<String, String> macros = new LinkedHashMap<>();
    // AAR macros are collected first and the app's last, so an app macro with a clashing name
    // replaces a library one. Every res directory is expanded against this single merged map.
    for (Path aar : aars) collectMacros(aar.resolve("res"), macros);
    collectMacros(appRes, macros);
    List<Path> resDirs = new ArrayList<>();
    Path appOut = work.resolve("res/0-app");
    // The app's res is the first -S directory. aapt v1 gives the leftmost -S directory precedence,
    // so app resources override AAR resources with the same name.
    if (Files.isDirectory(appRes)) { sanitizeRes(appRes, appOut, macros); resDirs.add(appOut); }
    Map<String, Path> libPackages = new LinkedHashMap<>();   // package -> R.txt
    for (Path aar : aars) {
      // Each AAR must have a manifest with a package attribute, or manifestPackage throws and the
      // build stops.
      String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
      Path res = aar.resolve("res");
      // A res folder that holds only empty subfolders is not passed to aapt.
      if (Files.isDirectory(res) && hasFiles(res)) {
        Path dst = work.resolve("res/" + aar.getFileName());
        sanitizeRes(res, dst, macros);
        resDirs.add(dst);
      }
      Path rtxt = aar.resolve("R.txt");
      // If two AARs share a package, the later R.txt replaces the earlier one. An empty or missing
      // R.txt means no library R class.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) libPackages.put(pkg, rtxt);
    }
    // 4. aapt
    Files.createDirectories(apk.getParent());
    // -m writes R.java into package directories under gen. --auto-add-overlay accepts resources
    // found only in later -S directories. --output-text-symbols writes R.txt into work, which step
    // 5 reads.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString(), "-J", gen.toString(),
        "-F", apk.toString(), "--output-text-symbols", work.toString()));
    if (o.containsKey("min-sdk")) cmd.addAll(List.of("--min-sdk-version", o.get("min-sdk")));
    if (o.containsKey("target-sdk")) cmd.addAll(List.of("--target-sdk-version", o.get("target-sdk")));
    // assets: the app's, then those of AARs (aapt v1 takes one -A), app files win
    Path mergedAssets = work.resolve("assets");
    // copyTree never overwrites. The app's assets are copied first and win, then AARs in sorted
    // order, where the first AAR wins a clash.
    if (assets != null && Files.isDirectory(assets)) copyTree(assets, mergedAssets);
    for (Path aar : aars) if (Files.isDirectory(aar.resolve("assets"))) copyTree(aar.resolve("assets"), mergedAssets);
    if (Files.isDirectory(mergedAssets)) cmd.addAll(List.of("-A", mergedAssets.toString()));
    for (Path d : resDirs) cmd.addAll(List.of("-S", d.toString()));
    // The exact command line is kept here, and the failure message below points to it.
    Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
    Process p;
    try {
      // stderr is merged into stdout, and all output is read before waitFor, so aapt can't stall
      // on a full, unread pipe.
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run '" + aapt + "' (Debian: apt-get install aapt; or -Daapt=/path/to/aapt)", e);
    }
    String outTxt = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (!outTxt.isBlank()) System.out.print(outTxt);
    // aapt's output has already been printed at this point, so its error text appears above this
    // exception.
    if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc + " (command in " + work.resolve("aapt-command.txt") + ")");
    // 5. library R classes
    Map<String, String> symbols = readSymbols(work.resolve("R.txt"));
    String appPkg = manifestPackage(manifest);
    int libs = 0;
    for (Map.Entry<String, Path> e : libPackages.entrySet()) {
      // aapt already wrote R.java for the app package into gen. A library with the same package
      // would overwrite it, so it is skipped.
      if (e.getKey().equals(appPkg)) continue;
      writeLibraryR(e.getKey(), e.getValue(), symbols, gen);
      libs++;
    }
    // 6. BuildConfig
    String mf = Files.readString(manifest);
    // Only the first match in the raw manifest text counts, and versionCode must be plain digits.
    // Without a match the defaults are 1 and "1.0".
    Matcher vc = Pattern.compile("android:versionCode\\s*=\\s*\"(\\d+)\"").matcher(mf);
    Matcher vn = Pattern.compile("android:versionName\\s*=\\s*\"([^\"]*)\"").matcher(mf);
    // No directory is created here. The path is the app package directory where aapt's -m put
    // R.java, and Files.writeString fails if a parent is missing.
    Path bc = gen.resolve(appPkg.replace('.', '/')).resolve("BuildConfig.java");
    Files.writeString(bc, "/* Generated by build/AndroidBuild.java from the manifest. */\npackage " + appPkg + ";\n\n"
        + "public final class BuildConfig {\n  public static final boolean DEBUG = false;\n"
        + "  public static final String APPLICATION_ID = \"" + appPkg + "\";\n  public static final String BUILD_TYPE = \"release\";\n"
        + "  public static final int VERSION_CODE = " + (vc.find() ? vc.group(1) : "1") + ";\n"
        + "  public static final String VERSION_NAME = \"" + (vn.find() ? vn.group(1) : "1.0") + "\";\n}\n");
    log("aapt: %d res dirs, resources apk %s (%d bytes), R for %s + %d library packages, %.1fs",
        resDirs.size(), apk, Files.size(apk), appPkg, libs, (System.nanoTime() - t0) / 1e9);
  }

  static String req(Map<String, String> o, String k) {
    String v = o.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  static void log(String f, Object... a) { System.out.println("[android-build] " + String.format(f, a)); }

  /**
   * True if a regular file exists at any depth.
   */
  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /**
   * Files that already exist in dst are skipped, so when several sources are copied into one tree,
   * the first copy of each relative path wins.
   */
  static void copyTree(Path src, Path dst) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path out = dst.resolve(src.relativize(f).toString());
        if (Files.exists(out)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(f, out);
      }
    }
  }

  /**
   * Reverse path order lists "a/b" before "a", so children are deleted before their directory.
   * Files.delete fails on a non-empty directory.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  /**
   * Parent directories are created per entry, so directory entries are not needed. Any name
   * containing ".." is skipped, even one like "a..b".
   */
  static void unzip(Path zip, Path out) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || e.getName().contains("..")) continue;
        Path dst = out.resolve(e.getName());
        Files.createDirectories(dst.getParent());
        Files.copy(z, dst, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * META-INF is dropped except META-INF/services, so service registration files still reach the
   * classes output. The return counts .class entries only.
   */
  static int unzipClasses(Path jar, Path out) throws IOException {
    int n = 0;
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String name = e.getName();
        if (e.isDirectory() || name.startsWith("META-INF/") && !name.startsWith("META-INF/services/")) continue;
        if (name.contains("..")) continue;
        Path dst = out.resolve(name);
        Files.createDirectories(dst.getParent());
        Files.copy(z, dst, StandardCopyOption.REPLACE_EXISTING);
        if (name.endsWith(".class")) n++;
      }
    }
    return n;
  }

  /**
   * Finds the package attribute anywhere in the first <manifest start tag, even across lines
   * (DOTALL). The required whitespace stops a match on a longer name that merely ends in
   * "package".
   */
  static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = PACKAGE.matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package in " + manifest);
    return m.group(1);
  }

  // ---------------------------------------------------------------- resources

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  /**
   * Macro names are letters, digits, underscores and dots; the match stops at any other character.
   */
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Matches the whole opening tag of an <attr> named android:..., so format= is removed only
   * inside those tags and never from the app's own attrs.
   */
  static final Pattern ANDROID_ATTR_TAG = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*>");
  static final Pattern FORMAT_ATTR = Pattern.compile("\\s+format=\"[^\"]*\"");
  /**
   * Takes both <id name="x"/> and <id name="x"></id>.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * Matches values such as 50%, -12.5% or 10%p, so 50% becomes a fraction item holding 50%.
   */
  static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  static final Pattern ID_REF = Pattern.compile("=\"@id/");

  /**
   * Only XML under values* folders is read, and files without "<macro" are skipped before the
   * regex runs. A later definition of the same name replaces an earlier one, and values are
   * trimmed.
   */
  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(p -> isValuesXml(res, p)).collect(Collectors.toList())) {
        String text = Files.readString(f);
        if (!text.contains("<macro")) continue;
        Matcher m = MACRO.matcher(text);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
  }

  /**
   * The first path part below res decides the folder, e.g. values-v21/macros.xml counts and
   * layout/main.xml does not.
   */
  static boolean isValuesXml(Path res, Path p) {
    return p.toString().endsWith(".xml") && Files.isRegularFile(p)
        && res.relativize(p).getName(0).toString().startsWith("values");
  }

  static String expandMacros(String text, Map<String, String> macros) {
    for (int i = 0; i < 10 && text.contains("@macro/"); i++) {
      Matcher m = MACRO_REF.matcher(text);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        if (v == null) throw new IllegalStateException("undefined macro " + m.group());
        m.appendReplacement(sb, Matcher.quoteReplacement(v));
      }
      m.appendTail(sb);
      text = sb.toString();
    }
    return text;
  }

  static void sanitizeRes(Path src, Path dst, Map<String, String> macros) throws Exception {
    List<Path> files;
    // Sorting makes files process in the same order on every run.
    try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    for (Path f : files) {
      Path rel = src.relativize(f);
      Path out = dst.resolve(rel.toString());
      Files.createDirectories(out.getParent());
      String name = f.getFileName().toString();
      // Non-XML files, such as images, are copied byte for byte.
      if (!name.endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
      String text = Files.readString(f);
      String orig = text;
      boolean values = rel.getName(0).toString().startsWith("values");
      if (values) {
        // The definitions were already collected into the macro map, so they are removed here,
        // which aapt v1 requires.
        text = MACRO.matcher(text).replaceAll("");
        text = replaceAll(ANDROID_ATTR_TAG, text, m -> FORMAT_ATTR.matcher(m.group()).replaceAll(""));
        text = ID_TAG.matcher(text).replaceAll("<item name=\"$1\" type=\"id\"/>");
        text = PERCENT_DIMEN.matcher(text).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      } else {
        // Outside values, @id/x becomes @+id/x, so an id referenced before the view that declares
        // it is created instead of failing to resolve.
        text = ID_REF.matcher(text).replaceAll("=\"@+id/");
      }
      // Runs on every XML, values or not, since macros may appear in layouts as well.
      text = expandMacros(text, macros);
      // Unchanged files are copied, not rewritten, so their bytes stay exactly as they were in the
      // source.
      if (text.equals(orig)) Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
      else Files.writeString(out, text);
    }
  }

  interface Fn { String apply(Matcher m); }

  /**
   * Like Matcher.replaceAll with a function, but fn's result is quoted, so it is inserted
   * literally.
   */
  static String replaceAll(Pattern p, String text, Fn fn) {
    Matcher m = p.matcher(text);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fn.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  // ---------------------------------------------------------------- R classes

  static final Pattern SYMBOL = Pattern.compile("^(int(?:\\[\\])?) (\\w+) (\\w+) (.*)$");

  /**
   * Lines that don't match SYMBOL are ignored. A key that appears twice keeps its last value.
   */
  static Map<String, String> readSymbols(Path rtxt) throws IOException {
    Map<String, String> m = new HashMap<>();
    for (String line : Files.readAllLines(rtxt)) {
      Matcher x = SYMBOL.matcher(line.trim());
      if (x.matches()) m.put(x.group(2) + "/" + x.group(3), x.group(1) + " " + x.group(4));
    }
    return m;
  }

  /**
   * Only the names come from the library's R.txt; each value is the app's final id for the same
   * type/name. TreeMap orders the inner classes by type name. A name missing from the app table is
   * counted and left out.
   */
  static void writeLibraryR(String pkg, Path rtxt, Map<String, String> app, Path gen) throws IOException {
    Map<String, List<String>> byType = new TreeMap<>();
    int missing = 0;
    for (String line : Files.readAllLines(rtxt)) {
      Matcher x = SYMBOL.matcher(line.trim());
      if (!x.matches()) continue;
      String v = app.get(x.group(2) + "/" + x.group(3));
      if (v == null) { missing++; continue; }
      String javaType = v.substring(0, v.indexOf(' '));
      String value = v.substring(v.indexOf(' ') + 1);
      if (javaType.equals("int[]")) value = "new int[] " + value;
      byType.computeIfAbsent(x.group(2), k -> new ArrayList<>())
          .add("    public static final " + javaType + " " + x.group(3) + " = " + value + ";");
    }
    StringBuilder sb = new StringBuilder("/* Generated by build/AndroidBuild.java from the AAR's R.txt and the app's aapt R.txt. */\n");
    sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, List<String>> e : byType.entrySet()) {
      sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n");
      for (String l : e.getValue()) sb.append(l).append('\n');
      sb.append("  }\n");
    }
    sb.append("}\n");
    // Unlike BuildConfig, the directory is created here, because aapt only made the directory for
    // the app's own package.
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb);
    if (missing > 0) log("%s: %d symbols of %s not in the app's resource table (skipped)", pkg, missing, rtxt);
  }
}
