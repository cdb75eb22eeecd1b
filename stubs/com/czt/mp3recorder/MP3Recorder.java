/*
 * Stand-in for the MP3 recorder library's MP3Recorder: the microphone is not used. While
 * "recording", it writes silent but valid MP3 frames to the given file, one frame per 24 ms that
 * pass (MPEG-1 Layer III, 48 kHz, 32 kbit/s, mono), so the result plays back for as long as the
 * recording ran and can be uploaded. It also hands a silent sample buffer to the two
 * OnFFTChangeByte listeners (either may be null) about ten times a second.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	/**
	 * One silent frame: the 4-byte header (sync, MPEG-1, Layer III, no CRC; 32 kbit/s, 48 kHz, no
	 * padding; mono) followed by all-zero side information and main data. Its length is
	 * 144 * 32000 / 48000 = 96 bytes and it decodes to 1152 samples of silence.
	 */
	private static final int FRAME_SIZE = 96;
	private static final long FRAME_MILLIS = 24;
	/** Frames written even for a recording stopped at once, so the file is never empty. */
	private static final int MIN_FRAMES = 10;
	/** Size of the sample buffer handed to the listeners (the app's views read up to index 1007). */
	private static final int BUFFER_SIZE = 2048;

	private final File file;
	private final OnFFTChangeByte fftListener;
	private final OnFFTChangeByte fftListener2;
	private volatile boolean recording = false;
	private Thread thread;

	public MP3Recorder(File file, OnFFTChangeByte fftListener, OnFFTChangeByte fftListener2) {
		this.file = file;
		this.fftListener = fftListener;
		this.fftListener2 = fftListener2;
	}

	public void start() throws IOException {
		if (recording) {
			return;
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		final FileOutputStream out = new FileOutputStream(file);
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] frame = silentFrame();
				long startTime = System.currentTimeMillis();
				long written = 0;
				try {
					while (true) {
						boolean last = !recording;
						long due = Math.max(MIN_FRAMES, (System.currentTimeMillis() - startTime) / FRAME_MILLIS);
						for (; written < due; written++) {
							out.write(frame);
						}
						if (last) {
							break;
						}
						byte[] samples = new byte[BUFFER_SIZE];
						if (fftListener != null) {
							fftListener.onfftChangeByte(samples);
						}
						if (fftListener2 != null) {
							fftListener2.onfftChangeByte(samples);
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// stop() interrupts the wait; the loop writes the last frames and ends.
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Ends the recording and returns once the file is complete and closed.
	 */
	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public boolean isRecording() {
		return recording;
	}

	private static byte[] silentFrame() {
		byte[] frame = new byte[FRAME_SIZE];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x14;
		frame[3] = (byte) 0xC0;
		return frame;
	}

	public interface OnFFTChangeByte {
		void onfftChangeByte(byte[] data);
	}
}
