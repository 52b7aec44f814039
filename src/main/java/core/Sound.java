/*
 * Wraps a jME AudioTrack loaded without streaming from a classpath resource. Music tracks play
 * relative to the listener, at a fixed volume, looping or not; positional tracks are absolute and
 * always loop. play and stop check isPlaying first, so repeated calls do not restart or re-stop
 * the track.
 */
package core;

import com.jmex.audio.AudioSystem;
import com.jmex.audio.AudioTrack;

import java.net.URL;

/**
 * Sound class, a wrapper class for jme audio.
 */
public class Sound
{
	private AudioTrack _track;

	public Sound(AudioTrack track)
	{
		_track = track;
	}

	public static Sound loadMusic(String soundFile, float volume, boolean loop)
	{
		AudioTrack track = loadTrack(soundFile, false);
		track.setType(AudioTrack.TrackType.MUSIC);
		track.setRelative(true);
		track.setTargetVolume(volume);
		track.setVolume(volume);
		track.setLooping(loop);
		return new Sound(track);
	}

	public static Sound loadPositionalSound(String soundFile)
	{
		AudioTrack track = loadTrack(soundFile, false);
		track.setType(AudioTrack.TrackType.POSITIONAL);
		track.setRelative(false);
		track.setLooping(true);
		return new Sound(track);
	}

	public AudioTrack getTrack() { return _track; }

	public void play()
	{
		if (!_track.isPlaying())
		{
			_track.play();
		}
	}

	public void stop()
	{
		if (_track.isPlaying())
		{
			_track.stop();
		}
	}

	private static AudioTrack loadTrack(String soundFile, boolean stream)
	{
		URL resource = Util.getResourceURL(soundFile);
		return AudioSystem.getSystem().createAudioTrack(resource, stream);
	}
}
