/*
 * Loads numbered entries from resource packs: the bits of an index above the low ten pick a pack
 * file, and the low ten bits pick an entry inside it. selectChunk loads a pack's header into the
 * instance fields: entry sizes, one flag byte per entry and, when packed, all entry bytes. Every
 * accessor calls it first so that the right pack is current. With inMemory set, an entry is cut
 * out of chunkData by summing the sizes before it; otherwise each entry is read from its own part
 * file. currentChunk is static, so the loaded pack is tracked across all instances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourcePack {
    /**
     * The low ten bits of an index select the entry; for example, index 2053 (2*1024 + 5) is entry
     * 5 of pack 2.
     */
    public static final int INDEX_MASK = 0x3ff;
    public static final int CHUNK_SHIFT = 10;

    /**
     * Group number of the loaded pack, shared by all instances; -1 means no pack is loaded.
     */
    public static int currentChunk = -1;
    public boolean packed;
    public boolean inMemory;
    public int[] chunkSizes;
    public byte[] chunkData;
    public byte[] chunkFlags;
    private static StringBuffer pathBuffer = new StringBuffer(8);

    /**
     * Two identical swapBytes calls surround createImage on the same range, so createImage sees
     * the bytes as they stand between them. A local index always has group 0, so the nested
     * selectChunk calls leave the current pack as it is.
     */
    public Image getImage(int index, byte[] buffer) {
        selectChunk(index);
        int localIndex = index & INDEX_MASK;
        byte[] data = getChunkData(localIndex);
        int offset = getChunkOffset(localIndex);
        FrameLoader.swapBytes(data, offset, buffer);
        Image image = FrameLoader.createImage(data, offset, chunkSizes[localIndex]);
        FrameLoader.swapBytes(data, offset, buffer);
        return image;
    }

    public byte[] readChunk(int index) {
        selectChunk(index);
        int localIndex = index & INDEX_MASK;
        FrameLoader.touch();
        byte[] bytes = new byte[chunkSizes[localIndex]];
        if (inMemory) {
            System.arraycopy(chunkData, getChunkOffset(localIndex), bytes, 0, bytes.length);
        } else {
            // Reads this entry's own part file of the current pack.
            readChunkInto(localIndex, bytes);
        }
        return bytes;
    }

    /**
     * index is a local entry number. A missing resource gives a null stream; the resulting
     * NullPointerException is rethrown as RuntimeException, and the error from closing is ignored.
     */
    public void readChunkInto(int index, byte[] bytes) {
        DataInputStream stream = openResource(buildPartPath(currentChunk, index));
        try {
            stream.readFully(bytes, 0, bytes.length);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        } finally {
            try {
                stream.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Publishes the entry's buffer and start offset through BaseCanvas statics and returns its
     * length, so callers read that many bytes of dataBuffer starting at dataOffset.
     */
    public int loadChunkInfo(int index) {
        selectChunk(index);
        int localIndex = index & INDEX_MASK;
        BaseCanvas.dataBuffer = getChunkData(localIndex);
        BaseCanvas.dataOffset = getChunkOffset(localIndex);
        return chunkSizes[localIndex];
    }

    public DataInputStream openChunkStream(int index) {
        selectChunk(index);
        int localIndex = index & INDEX_MASK;
        return FrameLoader.streamOf(getChunkData(localIndex), getChunkOffset(localIndex), chunkSizes[localIndex]);
    }

    /**
     * Sums the sizes of the entries before this one; for example, sizes {100, 50, 30} give 150 for
     * entry 2. Outside memory mode each entry has its own buffer, so the offset is 0.
     */
    public int getChunkOffset(int index) {
        selectChunk(index);
        int localIndex = index & INDEX_MASK;
        int offset = 0;
        if (inMemory) {
            while (--localIndex >= 0) {
                offset += chunkSizes[localIndex];
            }
            return offset;
        }
        return offset;
    }

    public byte getChunkFlag(int index) {
        selectChunk(index);
        return chunkFlags[index & INDEX_MASK];
    }

    public int getChunkSize(int index) {
        selectChunk(index);
        return chunkSizes[index & INDEX_MASK];
    }

    /**
     * In memory mode this returns the whole pack buffer, which must be read together with
     * getChunkOffset; otherwise it reads a fresh copy of just this entry.
     */
    public byte[] getChunkData(int index) {
        selectChunk(index);
        return inMemory ? chunkData : readChunk(index);
    }

    /**
     * Group 0 never triggers a load, so local indices pass straight through. A new positive group
     * drops the old header first and is marked current even when its file is missing or fails to
     * parse. A negative group leaves nothing loaded.
     */
    public void selectChunk(int index) {
        int group = index >> CHUNK_SHIFT;
        if (group == 0 || group == currentChunk) {
            return;
        }
        clearChunk();
        if (group > 0) {
            try {
                FrameLoader.touch();
                DataInputStream stream = openPartStream(group);
                if (stream != null) {
                    parseHeader(stream);
                    stream.close();
                }
                stream = null;
                FrameLoader.touch();
                FrameLoader.touch();
            } catch (Exception e) {}
            currentChunk = group;
        }
    }

    public void onReset() {}

    /**
     * Header layout: one byte whose low bit chooses the width of each size, an unsigned 16-bit
     * count, count big-endian sizes, count flag bytes and then, if packed, an int length followed
     * by that many data bytes. On any read error all tables are cleared and false is returned.
     */
    public boolean parseHeader(DataInputStream stream) {
        clearChunk();
        currentChunk = 0;
        boolean result;
        try {
            int index = 0;
            // each size entry takes 2 or 4 bytes depending on the first header bit
            int bytesPerSize = 1 + (stream.read() & 1) << 1;
            char count = stream.readChar();
            byte[] sizeBytes = new byte[bytesPerSize * count];
            stream.readFully(sizeBytes);
            chunkSizes = new int[count];
            int totalSize = 0;
            int sizeOffset = 0;
            for (int chunk = 0; chunk < count; chunk++) {
                for (int shift = bytesPerSize - 1; shift >= 0; shift--) {
                    // Sizes are assembled big-endian: with 2 bytes 0x01 0x2C, the size is (1 << 8)
                    // | 44 = 300.
                    chunkSizes[chunk] |= (0xff & sizeBytes[sizeOffset++]) << (shift << 3);
                }
                totalSize += chunkSizes[chunk];
            }
            chunkFlags = new byte[count];
            stream.readFully(chunkFlags);
            if (packed) {
                chunkData = new byte[stream.readInt()];
                stream.readFully(chunkData);
            }
            return true;
        } catch (Exception e) {
            clearChunk();
            result = false;
        }
        return result;
    }

    /**
     * Also calls the onReset hook, which a subclass can use, each time the tables are dropped.
     */
    public void clearChunk() {
        chunkSizes = null;
        chunkFlags = null;
        chunkData = null;
        currentChunk = -1;
        onReset();
        FrameLoader.touch();
    }

    public DataInputStream openResource(String path) {
        InputStream resourceAsStream = getClass().getResourceAsStream(path);
        return resourceAsStream != null ? new DataInputStream(resourceAsStream) : null;
    }

    public DataInputStream openPartStream(int part) {
        // Every pack loaded through selectChunk is treated as holding its data inline.
        inMemory = true;
        packed = true;
        return openResource(buildPartPath(part, -1));
    }

    public String buildPartPath(int chunk, int part) {
        return buildPath(chunk, part, null);
    }

    /**
     * Builds '/RP', the chunk number, optionally 'part' and the part number, then a dot and the
     * suffix ('rp' when suffix is null); a part of -1 leaves out the part section. The static
     * buffer is reused on every call, and toString gives each caller its own string.
     */
    public String buildPath(int chunk, int part, String suffix) {
        pathBuffer.setLength(0);
        pathBuffer.append('/');
        pathBuffer.append("RP");
        BaseCanvas.appendNumber(pathBuffer, chunk);
        if (part != -1) {
            pathBuffer.append("part");
            BaseCanvas.appendNumber(pathBuffer, part);
        }
        pathBuffer.append('.');
        if (suffix == null) {
            suffix = "rp";
        }
        pathBuffer.append(suffix);
        return pathBuffer.toString();
    }
}
