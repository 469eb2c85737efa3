/*
 * Checks how resource packs are read. A header written by hand in both size widths must parse into
 * chunk sizes and offsets, a chunk's bytes must read back, and a cut header must be rejected.
 * Packed resources and strings are then looked up by numeric id. The header bytes are built with
 * DataOutputStream, so every multi-byte value is big-endian.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class PacksTest {
    @Test
    public void theHeaderGivesEachChunksSizeAndPlace() throws Exception {
        // Runs once with the leading flag byte 0, where the three sizes are written as shorts, and
        // once with 1, where they are ints; both must parse to the same result.
        for (int wide = 0; wide < 2; wide++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(wide);
            out.writeChar(3);
            for (int size : new int[] { 2, 0, 3 }) {
                if (wide == 1) out.writeInt(size); else out.writeShort(size);
            }
            out.write(new byte[3]);
            out.writeInt(5);
            // Five data bytes follow, so chunk 2 comes after 2 + 0 bytes and holds the last three,
            // 3, 4 and 5.
            out.write(new byte[] { 1, 2, 3, 4, 5 });
            ResourcePack pack = new ResourcePack();
            pack.packed = pack.inMemory = true;
            assertTrue(pack.parseHeader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
            assertArrayEquals(new int[] { 2, 0, 3 }, pack.chunkSizes);
            // A chunk's offset is the sum of the sizes before it: 2 + 0 = 2.
            assertEquals(2, pack.getChunkOffset(2));
            assertArrayEquals(new byte[] { 3, 4, 5 }, pack.readChunk(2));
        }
        // The flag byte is present but the two-byte chunk count has only one of its bytes, so
        // parsing must report false.
        assertFalse("a cut header", new ResourcePack().parseHeader(new DataInputStream(new ByteArrayInputStream(new byte[] { 1, 0 }))));
    }

    @Test
    public void anIdIsAChunkOfItsPack() {
        // The id resolves to a chunk whose bytes begin with the RIFF signature.
        assertEquals("RIFF", new String(FrameLoader.getBytes(47104), 0, 4));
        assertEquals(1, FrameLoader.getBytes(61440)[1]);
    }

    @Test
    public void theStringsAreLookedUpById() {
        ArchiveEntry strings = FrameLoader.openArchive(1025);
        assertEquals("Play", strings.getText(13));
        assertEquals("Play", strings.get(13));
        assertEquals("Play", strings.getString(13));
        // Ids below zero or past the table give null.
        assertNull(strings.getText(-1));
        assertNull(strings.getText(5000));
    }
}
