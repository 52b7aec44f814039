/*
 * Stand-in for jME 2.0's com.jmex.audio.util.AudioLoader, ahead of the jme-audio jar
 * on the class path. jME's own class reads clips into a heap buffer, which LWJGL 2.9's
 * AL10.alBufferData refuses ("ByteBuffer is not direct"); this one reads them through
 * jME's own stream classes into a direct buffer.
 */
package com.jmex.audio.util;

import com.jme.util.geom.BufferUtils;
import com.jmex.audio.AudioBuffer;
import com.jmex.audio.AudioTrack;
import com.jmex.audio.stream.AudioInputStream;
import com.jmex.audio.stream.OggInputStream;
import com.jmex.audio.stream.WavInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Loads a whole OGG Vorbis or WAV clip into an audio buffer.
 */
public class AudioLoader {
	private static final int CHUNK_SIZE = 4096;

	/**
	 * Decodes the clip at url and hands its samples to buffer; does nothing for a null url.
	 */
	public static void fillBuffer(AudioBuffer buffer, URL url) throws IOException {
		if (url == null) {
			return;
		}
		InputStream sniffed = url.openStream();
		AudioTrack.Format format;
		try {
			format = AudioInputStream.sniffFormat(sniffed);
		} finally {
			sniffed.close();
		}

		AudioInputStream in;
		if (AudioTrack.Format.WAV.equals(format)) {
			in = new WavInputStream(url);
		} else if (AudioTrack.Format.OGG.equals(format)) {
			in = new OggInputStream(url, -1);
		} else {
			throw new IllegalArgumentException("Not an OGG or WAV clip: " + url);
		}

		try {
			ByteArrayOutputStream samples = new ByteArrayOutputStream();
			byte[] chunk = new byte[CHUNK_SIZE];
			int n;
			while ((n = in.read(chunk, 0, chunk.length)) > 0) {
				samples.write(chunk, 0, n);
			}
			ByteBuffer data = BufferUtils.createByteBuffer(samples.size());
			data.put(samples.toByteArray());
			data.flip();

			int channels = in.getChannelCount();
			int bytesPerSecond = channels * in.getBitRate() * in.getDepth() / 8;
			buffer.setup(data, channels, in.getBitRate(), (float) data.limit() / bytesPerSecond, in.getDepth());
		} finally {
			in.close();
		}
	}
}
