package com.tf.write.viewer.ui;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.IntConsumer;

/**
 * A stream that reports how much of a file has been read while it loads, as a percent in a
 * given range (e.g. 0 to 95 while reading, the rest for converting). The window showing the
 * progress registers itself with {@link #setListener(IntConsumer)}. Mark and reset pass through,
 * and a reset takes the count back.
 */
public class ProgressInputStream extends FilterInputStream {

	private static volatile IntConsumer listener;

	private final long total;
	private final int from;
	private final int to;
	private final IntConsumer target;
	private long count;
	private long markCount;
	private int reported = -1;

	public ProgressInputStream(InputStream in, long total, int fromPercent, int toPercent) {
		super(in);
		this.total = total;
		this.from = fromPercent;
		this.to = toPercent;
		// Taken once: a later setListener does not redirect this stream.
		this.target = listener;
	}

	/** Sets where progress of the streams made from now on goes (null for nowhere). */
	public static void setListener(IntConsumer progressListener) {
		listener = progressListener;
	}

	public static IntConsumer getListener() {
		return listener;
	}

	/** The percent the bytes read so far stand for. */
	public int getPercent() {
		// An unknown total keeps the percent at the start of the range.
		if (total <= 0)
			return from;
		// With range 0 to 95, total 1000 and 500 bytes read: 95 * 500 / 1000 = 47. Bytes beyond
		// the total count as the total, so the value never passes the end of the range.
		return from + (int)((to - from) * Math.min(count, total) / total);
	}

	private void advance(long n) {
		// End of stream (-1) and empty reads leave the count alone.
		if (n <= 0)
			return;
		count += n;
		int percent = getPercent();
		// Only changes are reported; reported starts at -1, so the first bytes always report.
		if (percent != reported && target != null) {
			reported = percent;
			target.accept(percent);
		}
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b >= 0)
			advance(1);
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		advance(n);
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		advance(skipped);
		return skipped;
	}

	@Override
	public synchronized void mark(int readlimit) {
		super.mark(readlimit);
		markCount = count;
	}

	@Override
	public synchronized void reset() throws IOException {
		super.reset();
		// The next read after a reset can report a lower percent than before.
		count = markCount;
	}
}
