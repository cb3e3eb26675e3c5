/*
 * Loads all bytes of an input stream into memory and serves the big-endian reads of DataInput from
 * that array, with a step-back read and a forward byte search. The buffer, its length and the read
 * position are static fields, so every instance and the static find work on one shared buffer.
 * Each new instance resets that shared state and replaces the buffer.
 */
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered data input stream. This serves as a basic data input stream, with support for searching and reading in
 * reverse
 */
public final class BufferedDataInput extends InputStream implements DataInput {
	/**
	 * Static, so find and any other instance see the bytes loaded by the most recent constructor.
	 */
	public static byte[] buffer;
	public static int length;
	private static int totalLength, offset;
	public static int position;
	private InputStream input;

	public BufferedDataInput(InputStream inputStream) throws IOException {
		position = 0;
		offset = 0;

		input = inputStream;

		// The whole buffer is sized by available(), and readFully throws if fewer bytes than that
		// arrive.
		totalLength = input.available();
		length = totalLength;
		buffer = new byte[length];
		if (input != null) {
			new DataInputStream(input).readFully(buffer);
		}
	}

	public final void close() throws IOException {
		if (input != null) {
			input.close();
		}
	}

	public final int available() {
		return totalLength - position;
	}

	public final int getUsed() {
		return length - available();
	}

	public final int read() {
		if (position >= buffer.length) {
			return -1;
		} else {
			return buffer[position++] & 255;
		}
	}

	/**
	 * Steps the position back one byte and returns that byte as 0 to 255. At position 0 nothing
	 * has been consumed (available() equals length), so it returns -1.
	 */
	public final int readPrevious() {
		if (position == 0) {
			if (available() == length) {
				return -1;
			}
			position = getUsed();
		}
		return buffer[--position] & 255;
	}

	public final boolean readBoolean() throws IOException {
		int value;
		if ((value = read()) == -1) {
			throw new IOException("EOF");
		} else if (value != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final byte readByte() throws IOException {
		int value;
		if ((value = read()) == -1) {
			throw new IOException("EOF");
		} else {
			return (byte) value;
		}
	}

	public final char readChar() throws IOException {
		return (char) ((readUnsignedByte() << 8) | readUnsignedByte());
	}

	public final void readFully(byte[] buffer) throws IOException {
		// InputStream.read(byte[]) fills the array through this class's read(), so a short result
		// means the buffer ran out first.
		if (read(buffer) < buffer.length) {
			throw new IOException("EOF");
		}
	}

	public final void readFully(byte[] buffer, int offset, int length) throws IOException {
		if (read(buffer, offset, length) < length) {
			throw new IOException("EOF");
		}
	}

	public final int readInt() throws IOException {
		return ((readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte());
	}

	public final long readLong() throws IOException {
		// Eight bytes, big-endian, read as two ints.
		return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
	}

	public final short readShort() throws IOException {
		return (short) ((readUnsignedByte() << 8) | readUnsignedByte());
	}

	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	/**
	 * Reads bytes as characters up to '\n', '\r' or "\r\n", which are dropped; null at the end
	 * of input.
	 */
	public final String readLine() {
		int value = read();
		if (value == -1) {
			return null;
		}
		final StringBuffer line = new StringBuffer();
		while (value != -1 && value != '\n') {
			if (value == '\r') {
				if (position < buffer.length && buffer[position] == '\n') {
					position++;
				}
				break;
			}
			line.append((char) value);
			value = read();
		}
		return line.toString();
	}

	public final int readUnsignedByte() throws IOException {
		return (readByte() & 255);
	}

	public final int readUnsignedShort() throws IOException {
		return (readShort() & 65535);
	}

	public final int skipBytes(int count) throws IOException {
		return (int) skip(count);
	}

	public final String readUTF() throws IOException {
		// A two-byte unsigned big-endian length comes first, then that many bytes decoded as
		// UTF-8.
		byte[] bytes = new byte[readUnsignedShort()];
		readFully(bytes);
		return new String(bytes, 0, bytes.length, "UTF-8");
	}

	// searches for a byte sequence after the current position
	public static boolean find(byte[] find) {
		if (find == null) {
			return false; // a null search returns false
		}
		int bufferSize = buffer.length;
		int findSize = find.length;
		int count = 0;
		// The search starts at position + 1, so the byte at the current position is never the
		// start of a match. Example: buffer "abcab", position 0, find "ab" matches at 3 and leaves
		// position at 3.
		for (int i = position + 1; i < bufferSize; ++i) {
			count = 0;
			if (buffer[i] == find[0]) {
				for (int a = 0; a < find.length && i + a < bufferSize; a++) {
					if (buffer[i + a] == find[a]) {
						count++;
					} else {
						break;
					}
				}
			}
			// A match cut off by the end of the buffer leaves count below findSize, so it is not a
			// hit.
			if (count == findSize) {
				position = i;
				break;
			}
		}
		if (count == findSize) {
			return true;
		} else {
			return false;
		}
	}
}
