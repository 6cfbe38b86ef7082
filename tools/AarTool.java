import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Build helper, run with the JDK's single-file source launcher (java AarTool.java ...).
 *   classes AAR_DIR OUT_CLASSES_DIR         merge every AAR's classes.jar (+ libs/*.jar) into a classes dir
 *   res AAR_DIR WORK_DIR APP_MANIFEST APP_RES GEN_DIR AP_OUT FRAMEWORK_APK [AAPT]
 *       unpack AAR res + manifests, filter what aapt v1 (API 29 framework) cannot digest, run aapt,
 *       generate R.java for the app package and every library package, write resources .ap_
 */
public class AarTool {
  /**
   * Any resource directory whose -vN qualifier exceeds this is skipped in res(), so color-v31 is
   * dropped while drawable-v21 is kept.
   */
  static final int MAX_API = 29; // API level of Debian's android-framework-res
  public static void main(String[] a) throws Exception {
    // The first argument picks the command. An unknown word throws IllegalArgumentException, and
    // an empty argument list fails on a[0].
    switch (a[0]) {
      case "classes" -> classes(Path.of(a[1]), Path.of(a[2]));
      case "res" -> res(a);
      default -> throw new IllegalArgumentException(a[0]);
    }
  }

  /**
   * Only direct children whose names end in .aar are returned, sorted by path. This fixes the
   * order in which AARs are merged and unpacked, and the order of packages passed to aapt.
   */
  static List<Path> aars(Path dir) throws IOException {
    try (Stream<Path> s = Files.list(dir)) {
      return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
  }

  /**
   * n counts the entries written, including those that replace a same-named file from an earlier
   * AAR.
   */
  static void classes(Path aarDir, Path out) throws IOException {
    int n = 0;
    for (Path aar : aars(aarDir)) {
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String name = e.getName();
          if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
            // A nested jar is read as a stream straight from the outer zip, so it is never
            // extracted to disk.
            try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) { n += unjar(in, out); }
          }
        }
      }
    }
    System.out.println("[AarTool] merged " + n + " entries from " + aarDir);
  }

  static int unjar(ZipInputStream in, Path out) throws IOException {
    int n = 0;
    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
      String name = e.getName();
      // Directories, the jar manifest, signature files directly under META-INF, and
      // module-info.class are skipped, so merged jars add no manifest or signature files to the
      // output.
      if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")
          || name.endsWith("module-info.class")) continue;
      Path t = out.resolve(name).normalize();
      // The normalized target must stay under out, so an entry such as ../x resolves outside it
      // and is skipped.
      if (!t.startsWith(out)) continue;
      Files.createDirectories(t.getParent());
      // Copies only the current entry, because a ZipInputStream read stops at the end of that
      // entry.
      Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      n++;
    }
    return n;
  }

  static void res(String[] a) throws Exception {
    // Positional arguments are a[1] the AAR dir, a[2] the work dir, a[3] the app manifest, a[4]
    // the app res dir, a[5] the R output dir, and a[6] the .ap_ path.
    Path aarDir = Path.of(a[1]), work = Path.of(a[2]), manifest = Path.of(a[3]), appRes = Path.of(a[4]);
    Path gen = Path.of(a[5]), apOut = Path.of(a[6]); String framework = a[7];
    // a[8] is the android-all jar that patchR loads android.R$attr from, and the aapt binary is
    // read from a[9], defaulting to "aapt" on the PATH.
    Path androidAll = Path.of(a[8]);
    String aapt = a.length > 9 ? a[9] : "aapt";
    // work and gen are emptied first so that files from an earlier run cannot reach aapt's -S dirs
    // or the generated R sources.
    deleteTree(work); Files.createDirectories(work); deleteTree(gen); Files.createDirectories(gen);
    Files.createDirectories(apOut.getParent());
    // aapt v1 insists that attr is type 0x01; where public.xml pins attr to another type id T, aapt is run on a copy
    // whose public.xml has 0x7f01 and 0x7fT swapped, and the outputs are swapped back (swapTypeIds)
    int attrType = pinnedAttrType(appRes.resolve("values/public.xml"));
    // From here appRes names the swapped copy, so the -S below passes that copy to aapt.
    if (attrType != 1) appRes = copyResSwapped(appRes, work.resolve("app-res"), attrType);
    // The app's res dir is the first -S. Library dirs are appended after filtering, and -m makes
    // aapt write R.java under package folders in gen.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apOut.toString(),
        "-S", appRes.toString()));
    List<String> pkgs = new ArrayList<>();
    List<Path> resDirs = new ArrayList<>();
    // Takes the first package="..." found in the manifest text, with no XML parsing.
    Pattern pkgP = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    for (Path aar : aars(aarDir)) {
      String base = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = work.resolve(base);
      boolean hasRes = false; String pkg = null;
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String name = e.getName();
          if (e.isDirectory()) continue;
          if (name.equals("AndroidManifest.xml")) {
            Matcher m = pkgP.matcher(new String(z.getInputStream(e).readAllBytes(), "UTF-8"));
            if (m.find()) pkg = m.group(1);
          } else if (name.startsWith("res/")) {
            // resource dirs for API > 29 (e.g. color-v31 using @android:color/system_*) cannot compile against
            // the API 29 framework: dropped, the unqualified fallbacks are used at run time
            Matcher vq = Pattern.compile("^res/[^/]*-v(\\d+)(-[^/]*)?/").matcher(name);
            if (vq.find() && Integer.parseInt(vq.group(1)) > MAX_API) continue;
            Path t = dir.resolve(name).normalize();
            Files.createDirectories(t.getParent());
            Files.write(t, z.getInputStream(e).readAllBytes());
            hasRes = true;
          }
        }
      }
      // hasRes is set only when at least one res file was kept, so an AAR with no res files, or
      // with all of them dropped, adds no -S dir.
      if (hasRes) { resDirs.add(dir.resolve("res")); }
      // an R for every library package (AGP generates one per library, holding transitive ids too)
      // packages whose R class is part of the app's sources (their ids pinned in public.xml) get none here
      if (pkg != null && !pkgs.contains(pkg)
          && !List.of(System.getProperty("skip.r", "").split(":")).contains(pkg)) pkgs.add(pkg);
    }
    // --- filtering for aapt v1 / API 29 framework ---
    Set<String> fwAttrs = frameworkAttrs(aapt, framework);
    // Macros are collected from the values* files of every library before any file is rewritten,
    // so one library can use another's macro. A later definition of the same name replaces an
    // earlier one.
    Map<String, String> macros = new HashMap<>();
    Pattern macroP = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    List<Path> xmls = new ArrayList<>();
    // Only the unpacked library dirs are walked. The app's own res dir is never filtered.
    for (Path rd : resDirs) try (Stream<Path> s = Files.walk(rd)) {
      s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add);
    }
    for (Path x : xmls) if (x.getParent().getFileName().toString().startsWith("values")) {
      Matcher m = macroP.matcher(Files.readString(x));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    // A TreeMap keeps the printed list, and patchR's walk over styleables, in name order.
    Map<String, Set<String>> missing = new TreeMap<>(); // styleable -> android attrs unknown to API 29
    for (Path x : xmls) {
      String s = Files.readString(x), o = s;
      s = filterXml(s, macros, fwAttrs, missing, macroP);
      // aapt v1 wants an id to exist before @id/ refers to it (aapt2 does not): refer with @+id/ outside values/
      if (!x.getParent().getFileName().toString().startsWith("values")) s = s.replace("\"@id/", "\"@+id/");
      // A file is written back only when filtering or the @id rewrite changed it.
      if (!s.equals(o)) Files.writeString(x, s);
    }
    for (Path rd : resDirs) { cmd.add("-S"); cmd.add(rd.toString()); }
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    // The command is saved joined by spaces, without quoting, so it can be read or rerun by hand
    // after a failure.
    Files.writeString(work.resolve("aapt-cmd.txt"), String.join(" ", cmd));
    System.out.println("[AarTool] aapt with " + pkgs.size() + " library packages; " + macros.size()
        + " macros inlined; styleable attrs unknown to the framework: " + missing);
    // stderr is merged into stdout and read to the end before waitFor, so aapt's output cannot
    // fill the pipe while the tool waits.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String outText = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    if (!outText.isBlank()) System.out.println(outText);
    if (rc != 0) throw new RuntimeException("aapt failed rc=" + rc + " (command in " + work.resolve("aapt-cmd.txt") + ")");
    // aapt compiled attr as type 0x01 in the swapped copy. Swapping back makes the R ids and the
    // .ap_ agree with the ids in the app's public.xml.
    if (attrType != 1) swapTypeIds(gen, apOut, attrType);
    // patchR runs only when some styleable lost framework attrs during filtering.
    if (!missing.isEmpty()) patchR(gen, missing, androidAll);
  }

  /**
   * Returns the two hex digits after 0x7f in the first attr entry, so id="0x7f040000" gives 4. The
   * regex needs type before id in the tag. With no file or no such entry it gives 1, meaning no
   * swap.
   */
  static int pinnedAttrType(Path publicXml) throws IOException {
    if (!Files.exists(publicXml)) return 1;
    Matcher m = Pattern.compile("<public\\s+type=\"attr\"[^>]*id=\"0x7f([0-9a-fA-F]{2})").matcher(Files.readString(publicXml));
    return m.find() ? Integer.parseInt(m.group(1), 16) : 1;
  }

  static String swapIdsInText(String s, int t) {
    // With t = 4, "0x7f010003" becomes "0x7f040003" and "0x7f040003" becomes "0x7f010003". Other
    // types, such as 0x7f02..., are left as they are.
    Matcher m = Pattern.compile("0x7f(01|" + String.format("%02x", t) + ")([0-9a-fA-F]{4})").matcher(s);
    StringBuilder b = new StringBuilder();
    while (m.find()) {
      int type = Integer.parseInt(m.group(1), 16);
      m.appendReplacement(b, String.format("0x7f%02x", type == 1 ? t : 1) + m.group(2));
    }
    return m.appendTail(b).toString();
  }

  static Path copyResSwapped(Path from, Path to, int t) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      // Files.walk lists each directory before its contents, so the directory exists by the time
      // its files are written. Only files named public.xml are rewritten.
      for (Path f : (Iterable<Path>) s::iterator) {
        Path d = to.resolve(from.relativize(f).toString());
        if (Files.isDirectory(f)) Files.createDirectories(d);
        else if (f.getFileName().toString().equals("public.xml")) Files.writeString(d, swapIdsInText(Files.readString(f), t));
        else Files.copy(f, d);
      }
    }
    return to;
  }

  /** Swaps the type ids 0x01 and t back in the generated R sources, resources.arsc and every compiled XML. */
  static void swapTypeIds(Path gen, Path ap, int t) throws IOException {
    // The generated R sources are text, so they get the same regex swap as public.xml.
    try (Stream<Path> s = Files.walk(gen)) {
      for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".java"))::iterator)
        Files.writeString(f, swapIdsInText(Files.readString(f), t));
    }
    // The new archive is written to a sibling .tmp file and moved over ap only once every entry
    // has been copied.
    Path tmp = ap.resolveSibling(ap.getFileName() + ".tmp");
    try (ZipFile z = new ZipFile(ap.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
      for (ZipEntry e : Collections.list(z.entries())) {
        byte[] data = z.getInputStream(e).readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (e.getName().equals("resources.arsc")) swapInTable(b, t);
        else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) swapInXml(b, t);
        ZipEntry n = new ZipEntry(e.getName());
        n.setMethod(e.getMethod());
        // ZipOutputStream needs size, compressed size and CRC up front for STORED entries.
        // Deflated entries have these computed as they are written.
        if (e.getMethod() == ZipEntry.STORED) {
          java.util.zip.CRC32 crc = new java.util.zip.CRC32(); crc.update(data);
          n.setSize(data.length); n.setCompressedSize(data.length); n.setCrc(crc.getValue());
        }
        out.putNextEntry(n); out.write(data); out.closeEntry();
      }
    }
    Files.move(tmp, ap, StandardCopyOption.REPLACE_EXISTING);
  }

  static int swapId(int id, int t) {
    int type = (id >>> 16) & 0xff;
    // For example, with t = 4, 0x7f010002 becomes 0x7f040002 and the reverse. Framework ids such
    // as 0x0101xxxx, whose package byte is not 0x7f, pass unchanged.
    if ((id >>> 24) != 0x7f || (type != 1 && type != t)) return id;
    return (id & 0xff00ffff) | ((type == 1 ? t : 1) << 16);
  }

  /** A Res_value at pos: its data is swapped when it is a reference or attribute. */
  static void swapValue(ByteBuffer b, int pos, int t) {
    // Res_value is size(2), res0(1), dataType(1), data(4). Types 1, 2, 7 and 8 are reference,
    // attribute, dynamic reference and dynamic attribute, the ones whose data is a resource id.
    int dataType = b.get(pos + 3) & 0xff;
    if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) b.putInt(pos + 4, swapId(b.getInt(pos + 4), t));
  }

  static void swapInTable(ByteBuffer b, int t) {
    // Every chunk starts with type(2), headerSize(2) and size(4). Top-level chunks are walked by
    // size, and only package chunks (0x0200) are changed.
    int pos = b.getShort(2) & 0xffff, end = b.getInt(4);
    while (pos < end) {
      int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
      if (type == 0x0200) swapInPackage(b, pos, t);
      pos += size;
    }
  }

  static void swapInPackage(ByteBuffer b, int pkg, int t) {
    // In ResTable_package, the 8-byte chunk header, a 4-byte id and a 256-byte name put the
    // typeStrings offset at 268.
    int typeStrings = pkg + b.getInt(pkg + 268);
    // the type name pool: index i names type i+1, so the offsets of entries 0 and t-1 are swapped
    int offs = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
    // With t = 4, the offsets at indexes 0 and 3 are exchanged, so type 4 is then named by the
    // string that used to name type 1.
    int o0 = b.getInt(offs), ot = b.getInt(offs + 4 * (t - 1));
    b.putInt(offs, ot); b.putInt(offs + 4 * (t - 1), o0);
    int pos = pkg + (b.getShort(pkg + 2) & 0xffff), end = pkg + b.getInt(pkg + 4);
    while (pos < end) {
      int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
      // Both typeSpec (0x0202) and type (0x0201) chunks carry the type id in the byte at offset 8.
      if (type == 0x0202 || type == 0x0201) {
        int id = b.get(pos + 8) & 0xff;
        if (id == 1 || id == t) b.put(pos + 8, (byte) (id == 1 ? t : 1));
      }
      if (type == 0x0201) {
        // A type chunk holds entryCount at offset 12 and entriesStart at offset 16, and its offset
        // array starts right after its header. An offset of -1 means the entry is absent.
        int count = b.getInt(pos + 12), entries = pos + b.getInt(pos + 16), header = pos + (b.getShort(pos + 2) & 0xffff);
        for (int i = 0; i < count; i++) {
          int off = b.getInt(header + 4 * i);
          if (off == -1) continue;
          int e = entries + off, esize = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
          // Flag 1 marks a map entry: key, then parent at +8 and count at +12. It is followed,
          // after esize bytes, by count items of 12 bytes, each an attr id (the name) and a
          // Res_value. A plain entry has one Res_value right after its header.
          if ((flags & 1) != 0) {
            b.putInt(e + 8, swapId(b.getInt(e + 8), t));
            int n = b.getInt(e + 12);
            for (int k = 0, m = e + esize; k < n; k++, m += 12) {
              b.putInt(m, swapId(b.getInt(m), t));
              swapValue(b, m + 4, t);
            }
          } else swapValue(b, e + esize, t);
        }
      }
      pos += size;
    }
  }

  static void swapInXml(ByteBuffer b, int t) {
    // Walks the chunks of a compiled XML file.
    int pos = b.getShort(2) & 0xffff, end = b.getInt(4);
    while (pos < end) {
      int type = b.getShort(pos) & 0xffff, header = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
      if (type == 0x0180) {
        // The resource map (0x0180) is an array of attr ids matching the string pool, and every
        // slot is swapped.
        for (int i = pos + header; i < pos + size; i += 4) b.putInt(i, swapId(b.getInt(i), t));
      } else if (type == 0x0102) {
        int ext = pos + header;
        // In a start element (0x0102), the attribute extension holds attributeStart at +8,
        // attributeSize at +10 and count at +12. Each attribute's typed value sits 12 bytes into
        // it.
        int start = b.getShort(ext + 8) & 0xffff, asize = b.getShort(ext + 10) & 0xffff, count = b.getShort(ext + 12) & 0xffff;
        for (int i = 0; i < count; i++) swapValue(b, ext + start + i * asize + 12, t);
      } else if (type == 0x0104) {
        // A CDATA node (0x0104) has a 4-byte data index followed by its typed value.
        swapValue(b, pos + header + 4, t);
      }
      pos += size;
    }
  }

  static Set<String> frameworkAttrs(String aapt, String framework) throws Exception {
    // Reads aapt's dump of the framework package and collects the name from each "spec resource
    // ... android:attr/NAME:" line.
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    Set<String> out = new HashSet<>();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      Pattern sp = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+):");
      for (String l; (l = r.readLine()) != null; ) { Matcher m = sp.matcher(l); if (m.find()) out.add(m.group(1)); }
    }
    p.waitFor();
    // The exit code is not read. Fewer than 1000 names is taken to mean the dump failed.
    if (out.size() < 1000) throw new IllegalStateException("could not read framework attrs from " + framework);
    return out;
  }

  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\s+name=\"([^\"]+)\"[^>]*>(.*?)</declare-styleable>", Pattern.DOTALL);
  /**
   * Matches both self-closing <attr .../> and <attr>…</attr> with enum or flag children, so a
   * rewrite replaces the whole tag.
   */
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);
  static final Pattern NAME = Pattern.compile("\\bname=\"android:(\\w+)\"");
  static final Pattern ITEM_ANDROID = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
  /**
   * The leading whitespace is part of the match, so removing an attribute also removes the space
   * before it.
   */
  static final Pattern XML_ATTR_ANDROID = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"");

  static String filterXml(String s, Map<String, String> macros, Set<String> fw, Map<String, Set<String>> missing, Pattern macroP) {
    // 1. aapt2-only <macro>: drop definitions, inline references
    s = macroP.matcher(s).replaceAll("");
    // Up to five passes let macros that use other macros resolve. An unknown name is put back as
    // it stands, and the loop stops after five passes.
    for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/(\\w+)").matcher(s);
      StringBuilder b = new StringBuilder();
      while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      m.appendTail(b); s = b.toString();
    }
    // 1b. fractions in <dimen> are rejected by aapt v1, <item type="dimen"> is accepted
    s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
    // 2. <id name="x"/> -> <item type="id" name="x"/>
    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
    // 3. declare-styleable: android: attrs must not carry format=; drop attrs the framework does not know
    Matcher sm = STYLEABLE.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (sm.find()) {
      String styleable = sm.group(1);
      Matcher am = ATTR_TAG.matcher(sm.group(2));
      StringBuilder body = new StringBuilder();
      while (am.find()) {
        Matcher nm = NAME.matcher(am.group(1));
        String rep = am.group();
        // Only attrs named android:x are changed. A library's own attrs keep their tag as written.
        if (nm.find()) {
          String attr = nm.group(1);
          if (!fw.contains(attr)) {
            missing.computeIfAbsent(styleable, k -> new TreeSet<>()).add(attr);
            rep = "";
          } else {
            // A known framework attr is reduced to a bare reference, dropping its format and any
            // enum or flag children.
            rep = "<attr name=\"android:" + attr + "\"/>";
          }
        }
        am.appendReplacement(body, Matcher.quoteReplacement(rep));
      }
      am.appendTail(body);
      String whole = sm.group();
      // The rebuilt body is spliced into the whole styleable match at the body's offset, so the
      // opening and closing tags are kept exactly.
      int bodyStart = sm.start(2) - sm.start();
      whole = whole.substring(0, bodyStart) + body + whole.substring(bodyStart + sm.group(2).length());
      sm.appendReplacement(sb, Matcher.quoteReplacement(whole));
    }
    sm.appendTail(sb); s = sb.toString();
    // 4. style items / xml attributes naming framework attrs newer than the API 29 framework
    s = replaceUnknown(ITEM_ANDROID, s, fw);
    // Runs after the styleable step, so a name="android:x" inside a styleable has already been
    // handled. This pattern also needs android: right after whitespace, which name="android:x"
    // does not have.
    s = replaceUnknown(XML_ATTR_ANDROID, s, fw);
    return s;
  }

  static String replaceUnknown(Pattern p, String s, Set<String> fw) {
    Matcher m = p.matcher(s);
    StringBuilder b = new StringBuilder();
    while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(fw.contains(m.group(1)) ? m.group() : ""));
    m.appendTail(b);
    return b.toString();
  }

  /** Re-insert framework attrs removed from styleables (ids from android-all's android.R$attr). */
  static void patchR(Path gen, Map<String, Set<String>> missing, Path androidAll) throws Exception {
    Map<String, Integer> ids = new HashMap<>();
    // A null parent loader means android.R$attr is loaded only from the android-all jar, without
    // being initialized. An attr not found there makes getField throw.
    try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[]{androidAll.toUri().toURL()}, null)) {
      Class<?> attr = Class.forName("android.R$attr", false, cl);
      for (Set<String> v : missing.values()) for (String n : v) ids.put(n, attr.getField(n).getInt(null));
    }
    List<Path> rs;
    // Every R.java under gen is patched: the app's and each extra package's.
    try (Stream<Path> s = Files.walk(gen)) { rs = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
    Pattern arr = Pattern.compile("(public static final int\\[\\] (\\w+) = \\{)([^}]*)(\\};)");
    Pattern idx = Pattern.compile("public static (final )?int (\\w+)\\s*=\\s*(\\d+);");
    for (Path r : rs) {
      String src = Files.readString(r);
      for (Map.Entry<String, Set<String>> e : missing.entrySet()) {
        String st = e.getKey();
        Matcher m = arr.matcher(src);
        boolean found = false;
        // m is left positioned on the int[] named after the styleable. An R.java without that
        // array is skipped.
        while (m.find()) if (m.group(2).equals(st)) { found = true; break; }
        if (!found) continue;
        List<Integer> old = new ArrayList<>();
        for (String t : m.group(3).split(",")) if (!t.isBlank()) old.add(Integer.decode(t.trim()));
        List<Integer> neu = new ArrayList<>(old);
        for (String n : e.getValue()) neu.add(ids.get(n));
        // The array is re-sorted by unsigned id. For example, {0x7f040001, 0x7f040005} plus
        // 0x0101014f becomes {0x0101014f, 0x7f040001, 0x7f040005}, so an index field that was 0
        // becomes 1.
        Collections.sort(neu, Integer::compareUnsigned);
        String joined = neu.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", "));
        int arrStart = m.start(), arrEnd = m.end();
        Matcher next = arr.matcher(src);
        // Index fields are renumbered only between this array and the next int[] declaration.
        int regionEnd = next.find(arrEnd) ? next.start() : src.length();
        // also stop at the end of the styleable class
        String region = src.substring(arrEnd, regionEnd);
        Matcher im = idx.matcher(region);
        StringBuilder nb = new StringBuilder();
        while (im.find()) {
          String f = im.group(2);
          if (f.startsWith(st + "_")) {
            int o = Integer.parseInt(im.group(3));
            // Each old index is looked up in the new array by the id it used to point to.
            int ni = neu.indexOf(old.get(o));
            im.appendReplacement(nb, Matcher.quoteReplacement(im.group().replaceFirst("=\\s*\\d+;", "= " + ni + ";")));
          } else im.appendReplacement(nb, Matcher.quoteReplacement(im.group()));
        }
        im.appendTail(nb);
        StringBuilder extra = new StringBuilder();
        for (String n : e.getValue())
          extra.append("\n        public static final int ").append(st).append("_android_").append(n).append(" = ").append(neu.indexOf(ids.get(n))).append(";");
        // The rewritten array, the new fields and the renumbered region replace the old text from
        // the array's start up to the next array.
        src = src.substring(0, arrStart) + m.group(1) + " " + joined + " " + m.group(4) + extra + nb + src.substring(regionEnd);
      }
      Files.writeString(r, src);
    }
    System.out.println("[AarTool] patched " + rs.size() + " R.java files for " + missing.keySet());
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Paths are sorted in reverse so that children are deleted before their parent directories.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
