// Packer: build-time resource packer for the game. Reads the readable text sources in
// src/main/packs (strings, font, images, sprites, boards, sounds; see the header of each
// .txt file) and writes the packs RP<n>.rp the game reads (id N = pack N >> 10, chunk N & 1023).
// Usage (from the project root, JDK 17 single-file launcher, no system fonts needed):
//   java -Djava.awt.headless=true tools/Packer.java src/main/packs target/classes
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Each source file is parsed in a fixed order into the shared chunks map, keyed by id, and the
 * chunks are then grouped into pack files. where names the file and line being read, so an error
 * message can point at it.
 */
public class Packer {
    /**
     * Sorted by id, so writePacks meets the chunks of each pack in ascending order.
     */
    static final TreeMap<Integer, byte[]> chunks = new TreeMap<>();
    static String where = "";

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java tools/Packer.java <sourceDir> <outputDir>");
            System.exit(1);
        }
        Path src = Path.of(args[0]);
        // A parse error ends the run with status 1 before writePacks is reached, so no pack is
        // written; an IOException while reading is not caught here and leaves main.
        try {
            strings(lines(src, "strings.txt"));
            font(lines(src, "font.txt"));
            images(lines(src, "images.txt"));
            sprites(lines(src, "sprites.txt"));
            boards(lines(src, "boards.txt"));
            sounds(lines(src, "sounds.txt"));
        } catch (RuntimeException e) {
            System.err.println("Packer: " + where + ": " + e.getMessage());
            System.exit(1);
        }
        writePacks(Path.of(args[1]));
    }

    // ---- input helpers ----

    static List<String> lines(Path dir, String name) throws IOException {
        where = name;
        return Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8);
    }

    /** Strips a '#' comment (whole line, or " # ..." at the end); returns null for an empty line. */
    static String clean(String line) {
        String t = line.strip();
        if (t.startsWith("#")) return null;
        // Removes a '#' that follows white space and either ends the line or is followed by white
        // space, so a colour such as '#FF0000' inside a line stays.
        t = t.replaceAll("\\s#(\\s.*)?$", "").strip();
        return t.isEmpty() ? null : t;
    }

    /**
     * Line numbers in messages are one-based.
     */
    static void at(String file, int index) { where = file + ":" + (index + 1); }

    static RuntimeException bad(String msg) { return new IllegalArgumentException(msg); }

    static int num(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw bad("not a number: " + s); }
    }

    static int colour(String s) {
        if (!s.matches("#[0-9A-Fa-f]{6}")) throw bad("bad colour: " + s);
        // '#1A2B3C' gives 0x1A2B3C, with no alpha byte.
        return Integer.parseInt(s.substring(1), 16);
    }

    static void need(String[] t, int n, String form) {
        if (t.length != n) throw bad("expected: " + form);
    }

    static void put(int id, byte[] data) {
        // Every chunk id lies in 1024..65535 and is used once; the same id from two sources stops
        // the run.
        if (id < 1024 || id > 0xFFFF) throw bad("id out of range (1024..65535): " + id);
        if (chunks.put(id, data) != null) throw bad("id used twice: " + id);
    }

    // ---- output helpers ----

    /** Little-endian writer for the data read through DataReader. */
    static class LE extends ByteArrayOutputStream {
        /**
         * Lowest byte first; write keeps only the low eight bits of its argument, so s16(0x1234)
         * writes 0x34, then 0x12.
         */
        LE s16(int v) { write(v); write(v >> 8); return this; }
        LE s32(int v) { s16(v); s16(v >> 16); return this; }
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ImageIO.write returns false when no writer handles the format.
            if (!ImageIO.write(img, "png", out)) throw bad("no PNG writer");
            return out.toByteArray();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    static byte[] plainPng(int w, int h, int rgb) {
        if (w < 1 || h < 1) throw bad("bad image size " + w + "x" + h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        return png(img);
    }

    // ---- 1. strings: <id><TAB><text>, continuation lines start with white space ----

    static void strings(List<String> lines) {
        TreeMap<Integer, String> texts = new TreeMap<>();
        int last = -1;
        for (int i = 0; i < lines.size(); i++) {
            at("strings.txt", i);
            String line = lines.get(i).stripTrailing();
            // Lines are trimmed only on the right, so the leading white space that marks a
            // continuation is kept.
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            if (Character.isWhitespace(line.charAt(0))) {
                if (last < 0) throw bad("continuation line without a text above");
                // A continuation joins the text above with one space.
                texts.put(last, texts.get(last) + " " + line.strip());
                continue;
            }
            int tab = line.indexOf('\t');
            if (tab < 0) throw bad("expected <id><TAB><text>");
            last = num(line.substring(0, tab).strip());
            // A negative or repeated id is rejected; the test follows put, so a repeat has already
            // replaced the earlier text when the run stops.
            if (last < 0 || texts.put(last, line.substring(tab + 1).strip()) != null) throw bad("bad or repeated id " + last);
        }
        where = "strings.txt";
        if (texts.isEmpty()) throw bad("no strings");
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The count covers every id up to the highest, and gaps become empty strings, so ids 0
            // and 3 give four strings. writeChar stores the count as an unsigned 16-bit value,
            // matching the readChar and readUTF calls in ArchiveEntry.
            int count = texts.lastKey() + 1;
            out.writeChar(count);
            for (int id = 0; id < count; id++) out.writeUTF(texts.getOrDefault(id, ""));
            // 1025 is pack 1, chunk 1.
            put(1025, bytes.toByteArray());
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    // ---- 2. fonts: a bitmap font packed at 1x (small, pack 60) and 2x (large, pack 21) ----

    static void font(List<String> lines) {
        int w = 0, h = 0, above = 0;
        TreeMap<Integer, boolean[][]> glyphs = new TreeMap<>();
        for (int i = 0; i < lines.size(); i++) {
            at("font.txt", i);
            String line = clean(lines.get(i));
            if (line == null) continue;
            String[] t = line.split("\\s+");
            if (t[0].equals("size")) {
                need(t, 4, "size <width> <height> <rows above baseline>");
                w = num(t[1]); h = num(t[2]); above = num(t[3]);
                // above counts glyph rows over the baseline and may not exceed the height.
                if (w < 1 || h < 1 || above < 1 || above > h) throw bad("bad size");
            } else if (t[0].equals("char")) {
                if (w == 0) throw bad("'size' must come first");
                int code = num(t[1]);
                if (code < 32 || code > 126 || glyphs.containsKey(code)) throw bad("bad or repeated char " + code);
                boolean[][] bits = new boolean[h][w];
                for (int r = 0; r < h; r++) {
                    // A glyph's rows follow its char line directly and are read raw, so blank or
                    // comment lines cannot sit between them; advancing i here makes the outer loop
                    // resume after the last row.
                    at("font.txt", ++i);
                    // Reading past the end of the file gives an empty row, which fails the
                    // pattern.
                    String row = i < lines.size() ? lines.get(i).strip() : "";
                    if (!row.matches("[#.]{" + w + "}")) throw bad("expected a row of " + w + " '#'/'.'");
                    for (int c = 0; c < w; c++) bits[r][c] = row.charAt(c) == '#';
                }
                glyphs.put(code, bits);
            } else throw bad("expected 'size' or 'char'");
        }
        where = "font.txt";
        // 95 is every printable ASCII code from 32 to 126.
        if (glyphs.size() != 95) throw bad("need every char 32..126, found " + glyphs.size());
        // 61440 and 21504 are chunk 0 of packs 60 and 21.
        fontPack(glyphs, w, h, above, 1, 61440);
        fontPack(glyphs, w, h, above, 2, 21504);
    }

    static void fontPack(TreeMap<Integer, boolean[][]> glyphs, int w, int h, int above, int s, int id) {
        // A cell holds the scaled glyph, one outline pixel on each side and one pixel of spacing:
        // width 5 at scale 2 gives cells 13 wide.
        int n = glyphs.size(), perRow = 16, cellW = w * s + 3, cellH = h * s + 3;
        int top = 1, lineHeight = h * s + 2, advance = (w + 1) * s;
        // The sheet is 16 cells wide and as many cell rows tall as the glyphs need; 95 glyphs give
        // 6 rows.
        BufferedImage img = new BufferedImage(perRow * cellW, (n + perRow - 1) / perRow * cellH, BufferedImage.TYPE_INT_ARGB);
        // Ten columns of n values, one column per field, written column by column below.
        short[][] f = new short[10][n];
        int i = 0, prev = 0;
        for (Map.Entry<Integer, boolean[][]> e : glyphs.entrySet()) {
            // delta is the gap from the previous char code: the first glyph, space, gets 32
            // because prev starts at 0, and the rest get 1 because all codes 32..126 are present.
            int x0 = i % perRow * cellW, y0 = i / perRow * cellH, delta = e.getKey() - prev;
            prev = e.getKey();
            // Each source bit becomes an s by s block of white, one pixel in from the cell's
            // corner.
            for (int y = 0; y < h * s; y++)
                for (int x = 0; x < w * s; x++)
                    if (e.getValue()[y / s][x / s]) img.setRGB(x0 + 1 + x, y0 + 1 + y, 0xFFFFFFFF);
            // a black outline keeps the white glyphs readable on light backgrounds too
            for (int y = y0; y < y0 + h * s + 2; y++)
                for (int x = x0; x < x0 + w * s + 2; x++)
                    if (img.getRGB(x, y) == 0 && near(img, x, y)) img.setRGB(x, y, 0xFF000000);
            // The delta is split into its high and low bytes; the drawn size includes the outline,
            // so width 5 at scale 1 gives 7.
            int[] v = {delta >> 8, delta & 0xFF, x0, y0, w * s + 2, h * s + 2, -1, top - 1, advance, 0};
            for (int k = 0; k < 10; k++) f[k][i] = (short) v[k];
            i++;
        }
        // Font-wide metrics overwrite the last field of the first four glyphs; height 8 with 6
        // rows above at scale 2 gives line height 18 and baseline 13.
        f[9][0] = (short) lineHeight;           // metrics: line height, baseline, default advance,
        f[9][1] = (short) (top + above * s);    // 255 = "code deltas not yet converted"
        f[9][2] = (short) advance;
        f[9][3] = 255;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeChar(1);                   // chunk of the glyph image in this pack
            out.writeByte(0);
            // Byte count of what follows: 4 bytes of mask and glyph count, plus ten shorts per
            // glyph, so 95 glyphs give 1904.
            out.writeShort(4 + 10 * n * 2);
            out.writeChar(0);                   // mask: all fields present, 2 bytes each
            out.writeChar(n);                   // glyph count
            // Column-major: all first fields, then all second fields, and so on.
            for (short[] column : f) for (short v : column) out.writeShort(v);
            put(id, bytes.toByteArray());
            // The PNG lands in the chunk after the table, which is the chunk the table's header
            // names.
            put(id + 1, png(img));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * True when the pixel or any of its eight neighbours inside the sheet is opaque white; callers
     * pass only transparent pixels, so the pixel itself never matches.
     */
    static boolean near(BufferedImage img, int x, int y) {
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++)
                if (x + dx >= 0 && y + dy >= 0 && x + dx < img.getWidth() && y + dy < img.getHeight()
                        && img.getRGB(x + dx, y + dy) == 0xFFFFFFFF) return true;
        return false;
    }

    // ---- 3. images: <id> <width> <height> <#RRGGBB> <comment> ----

    static void images(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            at("images.txt", i);
            String line = clean(lines.get(i));
            if (line == null) continue;
            // Split at most five ways so the comment may contain spaces; fewer than four fields
            // means there is no colour.
            String[] t = line.split("\\s+", 5);
            if (t.length < 4) throw bad("expected <id> <width> <height> <#RRGGBB> <comment>");
            // Each image is a solid block of its colour, stored at its own id.
            put(num(t[0]), plainPng(num(t[1]), num(t[2]), colour(t[3])));
        }
    }

    // ---- 4. sprites: sprite / rect / anim / frame lines (see sprites.txt) ----

    static class Sprite {
        /**
         * rgb fills the generated sheet; each rect is srcX, srcY, width and height on that sheet.
         */
        int id, w, h, rgb;
        List<int[]> rects = new ArrayList<>();
        List<int[]> anims = new ArrayList<>();           // width, height
        List<List<int[]>> frames = new ArrayList<>();     // per anim: fw, fh, offX, offY, then 4 ints per box
    }

    static void sprites(List<String> lines) {
        List<Sprite> all = new ArrayList<>();
        Sprite sp = null;
        for (int i = 0; i < lines.size(); i++) {
            at("sprites.txt", i);
            String line = clean(lines.get(i));
            if (line == null) continue;
            String[] t = line.split("\\s+");
            if (t[0].equals("sprite")) {
                need(t, 6, "sprite <dataId> sheet <w> <h> <#RRGGBB>");
                // The second word must literally be 'sheet'.
                if (!t[2].equals("sheet")) throw bad("expected 'sheet'");
                all.add(sp = new Sprite());
                sp.id = num(t[1]); sp.w = num(t[3]); sp.h = num(t[4]); sp.rgb = colour(t[5]);
                continue;
            }
            if (sp == null) throw bad("expected 'sprite' first");
            if (t[0].equals("rect")) {
                need(t, 5, "rect <srcX> <srcY> <w> <h>");
                int[] r = {num(t[1]), num(t[2]), num(t[3]), num(t[4])};
                // A rect needs a positive size and must lie wholly inside the sheet.
                if (r[0] < 0 || r[1] < 0 || r[2] < 1 || r[3] < 1 || r[0] + r[2] > sp.w || r[1] + r[3] > sp.h)
                    throw bad("rect is outside the sheet");
                sp.rects.add(r);
            } else if (t[0].equals("anim")) {
                need(t, 3, "anim <width> <height>");
                sp.anims.add(new int[] {num(t[1]), num(t[2])});
                sp.frames.add(new ArrayList<>());
            } else if (t[0].equals("frame")) {
                if (sp.anims.isEmpty()) throw bad("'frame' before 'anim'");
                // Each box takes five words, 'box' and four numbers, so a frame line has 10 words
                // with one box and 15 with two.
                if (t.length < 5 || (t.length - 5) % 5 != 0) throw bad("expected frame <w> <h> <offX> <offY> [box <left> <top> <rect> <flip>]...");
                // Four header ints plus four per box; the 'box' words are not stored.
                int[] fr = new int[4 + (t.length - 5) / 5 * 4];
                for (int k = 0; k < 4; k++) fr[k] = num(t[k + 1]);
                for (int b = 5, k = 4; b < t.length; b += 5) {
                    if (!t[b].equals("box")) throw bad("expected 'box'");
                    for (int j = 1; j <= 4; j++) fr[k++] = num(t[b + j]);
                    // k now points past the box, so k-2 is its rect index and k-1 its flip.
                    if (fr[k - 2] < 0 || fr[k - 2] >= sp.rects.size()) throw bad("no rect " + fr[k - 2]);
                    if (fr[k - 1] != 0 && fr[k - 1] != 1) throw bad("flip must be 0 or 1");
                }
                sp.frames.get(sp.frames.size() - 1).add(fr);
            } else throw bad("expected sprite, rect, anim or frame");
        }
        where = "sprites.txt";
        for (Sprite s : all) {
            // A sprite needs at least one rect and one anim; an anim without frames is still
            // written, with a frame count of 0.
            if (s.rects.isEmpty() || s.anims.isEmpty()) throw bad("sprite " + s.id + " needs a rect and an anim");
            LE out = new LE();
            out.write(1);                                     // one rect group (one sheet)
            // Byte length of the rect table: four two-byte values per rect.
            out.s16(s.rects.size() * 8);
            for (int[] r : s.rects) for (int v : r) out.s16(v);
            out.s16(s.anims.size());
            for (int a = 0; a < s.anims.size(); a++) {
                List<int[]> frames = s.frames.get(a);
                out.s16(frames.size()).s16(s.anims.get(a)[0]).s16(s.anims.get(a)[1]);
                for (int[] fr : frames) {
                    // The box count comes from the array length, which is four header values plus
                    // four per box.
                    out.s16((fr.length - 4) / 4);
                    for (int k = 0; k < 4; k++) out.s16(fr[k]);
                    for (int k = 4; k < fr.length; k += 4) {
                        // Left, top and rect index take two bytes each, followed by the flip byte
                        // and a sheet byte that is always 0, since there is one sheet.
                        out.s16(fr[k]).s16(fr[k + 1]).s16(fr[k + 2]);
                        out.write(fr[k + 3]);                 // flip
                        out.write(0);                         // sheet
                    }
                }
            }
            // The sprite data goes at its id and its sheet image at the next id, so a sprite's id
            // and the one after it must both be free.
            put(s.id, out.toByteArray());
            put(s.id + 1, plainPng(s.w, s.h, s.rgb));
        }
    }

    // ---- 5. coin boards: 'board <tileSize> <gap>' then grid rows of digits and '.' ----

    static void boards(List<String> lines) {
        List<int[]> heads = new ArrayList<>();
        List<List<String>> grids = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            at("boards.txt", i);
            String line = clean(lines.get(i));
            if (line == null) continue;
            String[] t = line.split("\\s+");
            if (t[0].equals("board")) {
                need(t, 3, "board <tileSize> <gap>");
                heads.add(new int[] {num(t[1]), num(t[2])});
                grids.add(new ArrayList<>());
            } else if (line.matches("[0-9.]+") && !grids.isEmpty()) {
                List<String> g = grids.get(grids.size() - 1);
                // All rows of a board must match the length of its first row.
                if (!g.isEmpty() && g.get(0).length() != line.length()) throw bad("rows of a board must be equally long");
                g.add(line);
            } else throw bad("expected 'board <tileSize> <gap>' or a grid row of digits and '.'");
        }
        where = "boards.txt";
        LE out = new LE();
        out.s32(heads.size());
        for (int b = 0; b < heads.size(); b++) {
            List<String> g = grids.get(b);
            if (g.isEmpty()) throw bad("board " + b + " has no rows");
            // Each board's header is tile size, gap, row count and column count, four
            // little-endian bytes each.
            out.s32(heads.get(b)[0]).s32(heads.get(b)[1]).s32(g.size()).s32(g.get(0).length());
            // Each cell is a four-byte number: a digit gives 0..9 and '.' gives 999, so row '3.1'
            // writes 3, 999, 1.
            for (String row : g) for (char c : row.toCharArray()) out.s32(c == '.' ? 999 : c - '0');
        }
        // All boards share one chunk, pack 55, chunk 1.
        put(56321, out.toByteArray());
    }

    // ---- 6. sounds: <id> <frequencyHz> <durationMs> <comment> -> 8-bit mono 8 kHz WAV ----

    static void sounds(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            at("sounds.txt", i);
            String line = clean(lines.get(i));
            if (line == null) continue;
            String[] t = line.split("\\s+", 4);
            if (t.length < 3) throw bad("expected <id> <frequencyHz> <durationMs> <comment>");
            // n counts samples, 8 per millisecond at 8000 Hz, so 250 ms gives 2000 one-byte
            // samples.
            int hz = num(t[1]), n = num(t[2]) * 8;
            // Up to 4000 Hz, half the sample rate, so each half period spans at least one sample;
            // the shortest sound is 1 ms.
            if (hz < 1 || hz > 4000 || n < 8) throw bad("bad frequency or duration");
            LE out = new LE();
            out.writeBytes("RIFF".getBytes());
            // The RIFF size is the file length minus 8: the 36 header bytes that follow it plus
            // the data.
            out.s32(36 + n);
            out.writeBytes("WAVEfmt ".getBytes());
            // The byte rate equals the sample rate because every sample is one byte.
            out.s32(16).s16(1).s16(1).s32(8000).s32(8000).s16(1).s16(8);  // PCM, mono, 8000 Hz, 8 bit
            out.writeBytes("data".getBytes());
            out.s32(n);
            // A square wave around the 8-bit midpoint 128, switching between 176 and 80;
            // k*2*hz/8000 counts half periods, so at 1000 Hz the level flips every 4 samples.
            for (long k = 0; k < n; k++) out.write(k * 2 * hz / 8000 % 2 == 0 ? 128 + 48 : 128 - 48);
            put(num(t[0]), out.toByteArray());
        }
    }

    // ---- packs: one RP<g>.rp per id group ----

    static void writePacks(Path outDir) throws IOException {
        Files.createDirectories(outDir);
        TreeMap<Integer, TreeMap<Integer, byte[]>> packs = new TreeMap<>();
        // id >> 10 picks the pack and id & 1023 the chunk: 1025 is pack 1, chunk 1.
        chunks.forEach((id, data) -> packs.computeIfAbsent(id >> 10, g -> new TreeMap<>()).put(id & 1023, data));
        for (Map.Entry<Integer, TreeMap<Integer, byte[]>> p : packs.entrySet()) {
            // count runs from chunk 0 to the highest chunk used; unused chunks get size 0.
            int count = p.getValue().lastKey() + 1, total = 0;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(1);                                 // 4-byte sizes
            out.writeChar(count);
            for (int c = 0; c < count; c++) {
                byte[] d = p.getValue().get(c);
                out.writeInt(d == null ? 0 : d.length);
                total += d == null ? 0 : d.length;
            }
            // One zero flag byte per chunk.
            out.write(new byte[count]);                       // chunk flags
            // total is the sum of all data bytes that follow.
            out.writeInt(total);
            // values() comes in chunk order, and unused chunks add no bytes, in line with their
            // zero sizes above.
            for (byte[] d : p.getValue().values()) out.write(d);
            // Pack g is written as RPg.rp, for example RP1.rp for the strings.
            Files.write(outDir.resolve("RP" + p.getKey() + ".rp"), bytes.toByteArray());
        }
        System.out.println("Packer: wrote " + packs.size() + " packs, " + chunks.size() + " chunks to " + outDir);
    }
}
