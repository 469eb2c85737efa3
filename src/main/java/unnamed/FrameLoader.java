/*
 * Loads per-frame values and images by id through a shared ResourcePack, and finds a chunk inside
 * PNG-formatted bytes. parseFrames reads a header and a value table, derives a byte width for each
 * of ten fields from bit masks, then fills each frame through the static flags, types and values
 * arrays, which persist between calls. findChunk leaves in offset where the found chunk's data
 * starts, and swapBytes reads it straight after.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class FrameLoader
{
	private static final ResourcePack loader = new ResourcePack();

	public static boolean[] flags;
	/**
	 * Width code per field: 0 absent, 1 one byte, 2 two bytes.
	 */
	public static byte[] types;

	/**
	 * Scratch row refilled for each frame before being passed to setValues.
	 */
	public static short[] values;

	private static char key;
	private static int offset;

	private FrameLoader() { }

	public static FrameData[] loadFrames(int id)
	{
		return loadFramesWithData(id, (byte[]) null);
	}

	public static FrameData[] loadFramesWithData(int id, byte[] data)
	{
		return parseFrames(id, data, openStream(id), null);
	}

	private static FrameData[] parseFrames(int id, byte[] data, DataInputStream in, DataInputStream extraIn)
	{
		try
		{
			// The top six bits of id (id & 64512) are merged into the key read from the stream.
			FrameLoader.key = (char)(in.readChar() | id & 64512);
			in.readByte();
			// A declared size under four makes the allocation throw, so null is returned.
			int size = in.readShort() - 4;
			byte table[] = new byte[size];
			char mask = in.readChar();
			char header = in.readChar();
			in.readFully(table);
			if (FrameLoader.flags == null)
			{
				touch();
				FrameLoader.flags = new boolean[20];
				FrameLoader.types = new byte[10];
				FrameLoader.values = new short[10];
			}
			int bit = 32768;
			// The top four header bits, most significant first, go to flags 16 to 19; the low 12
			// bits give the frame count, at most 4095.
			for (int n = 0; n < 4; n++)
			{
				FrameLoader.flags[16 + n] = (header & bit) != 0;
				bit >>= 1;
			}

			Object obj = null;
			int frameCount = header & 4095;
			for (int bitIndex = 0; bitIndex < 16; bitIndex++)
			{
				// A clear mask bit enables: bit i set makes flags[i] false.
				FrameLoader.flags[bitIndex] = (mask >> bitIndex & 1) == 0;
			}

			// Group 0 fills two type slots and groups 1 and 2 four each; a disabled group gives 0,
			// an enabled one takes the next flag from index 5 to pick 2 or 1.
			int flagIndex = 5;
			int typeIndex = 0;
			for (int group = 0; group < 3; group++)
			{
				for (int slot = 0; slot < (group != 0 ? 4 : 2); slot++)
				{
					FrameLoader.types[typeIndex++] = (byte)(FrameLoader.flags[group] ? FrameLoader.flags[flagIndex++] ? 2 : 1 : 0);
				}

			}

			int reserved = 0;
			touch();
			FrameData[] frames = new FrameData[frameCount];
			for (int f = 0; f < frameCount; f++)
			{
				frames[f] = new FrameData();
			}

			FrameData.initFrames(frames, FrameLoader.key, data, extraIn);
			for (int frame = 0; frame < frameCount; frame++)
			{
				int pos = 0;
				for (int field = 0; field < FrameLoader.values.length; field++)
				{
					int value = 0;
					int shift;
					if ((shift = FrameLoader.types[field] - 1) >= 0)
					{
						// Each field's entries for all frames sit together, so pos jumps to this
						// frame's entry and then past the column: 3 frames, 2-byte field, frame 1
						// reads bytes 2 and 3, then adds 4, net 6.
						value = table[pos += frame << shift];
						if (shift == 0)
						{
							// One-byte values stay signed for fields 0, 1, 6 and 7 and become 0 to
							// 255 for the rest.
							if (field > 1 && field != 6 && field != 7)
							{
								value &= 255;
							}
						}
						else
						{
							// Two bytes combine big-endian.
							value = (value & 255) << 8 | table[pos + 1] & 255;
						}
						pos += frameCount - frame << shift;
					}
					FrameLoader.values[field] = (short)value;
				}

				frames[frame].setValues(FrameLoader.values);
			}

			return frames;
		} catch (Exception e)
		{
			return (FrameData[])null;
		}
	}

	public static Image createImage(byte[] data, int start, int length)
	{
		touch();
		Image image = Image.createImage(data, start, length);
		touch();
		return image;
	}

	public static Image getImage(int id)
	{
		return getImageFrom(id, (byte[]) null);
	}

	public static Image getImageFrom(int id, byte[] data)
	{
		Object obj = null;
		return FrameLoader.loader.getImage(id, data);
	}

	public static void swapBytes(byte[] buffer, int start, byte[] patch)
	{
		if (patch != null)
		{
			DataInputStream in = streamOf(buffer, start, buffer.length - start);
			try
			{
				// If no chunk is found nothing changes; otherwise patch and buffer bytes are
				// exchanged from the chunk data on, so a second call with the same patch restores
				// both.
				if (findChunk(in) != -1)
				{
					int j = 0;
					int k = start + FrameLoader.offset;
					while (j < patch.length)
					{
						byte swapped = buffer[k];
						buffer[k++] = patch[j];
						patch[j++] = swapped;
					}
				}
			} catch (Exception e)
			{
			}
		}
	}

	public static byte[] loadBytes(int id)
	{
		return readBlock(id, openStream(id));
	}

	private static byte[] readBlock(int id, DataInputStream in)
	{
		byte block[] = (byte[])null;
		 try
		 {
			 int length = findChunk(in);
			 if (length >= 0)
			 {
				 // Four extra bytes hold the chunk's trailing CRC; null stays when no chunk is
				 // found or a read fails.
				 block = new byte[length + 4];
				 in.readFully(block);
			 }
		} catch (Exception e)
		{
		}
		return block;
	}

	// Walks PNG chunks until the palette (PLTE) or the end (IEND) chunk; returns the palette length or -1
	private static int findChunk(DataInputStream in) throws IOException
	{
		// After the 8-byte signature, offset counts every byte consumed, ending at the found
		// chunk's data.
		in.skipBytes(8);
		FrameLoader.offset = 8;
		int length = -1;
		do
		{
			int chunkLength = in.readInt();
			int chunkType = in.readInt();
			FrameLoader.offset += 8;
			if (1347179589 == chunkType)
			{
				length = chunkLength;
				break;
			}
			if (1229278788 == chunkType)
			{
				break;
			}
			// Skips the data plus its 4-byte CRC.
			in.skipBytes(chunkLength + 4);
			FrameLoader.offset += chunkLength + 4;
		} while (true);
		return length;
	}

	public static byte[] getBytes(int id)
	{
		return FrameLoader.loader.readChunk(id);
	}

	public static int getIndex(int id)
	{
		return FrameLoader.loader.loadChunkInfo(id);
	}

	public static DataInputStream openStream(int id)
	{
		DataInputStream in = FrameLoader.loader.openChunkStream(id);
		// Marks the start so callers can reset the stream.
		if (in.markSupported())
		{
			in.mark(0);
		}
		return in;
	}

	public static byte getByte(int id)
	{
		return FrameLoader.loader.getChunkFlag(id);
	}

	public static int getSize(int id)
	{
		return FrameLoader.loader.getChunkSize(id);
	}

	public static void releaseResources()
	{
		FrameLoader.loader.clearChunk();
	}

	public static DataInputStream streamOf(byte[] data, int start, int length)
	{
		return new DataInputStream(new ByteArrayInputStream(data, start, length));
	}

	public static ArchiveEntry openArchive(int id)
	{
		DataInputStream in = openStream(id);
		int size = getSize(id);
		return new ArchiveEntry(in, size);
	}

	public static void touch()
	{
	}
}
