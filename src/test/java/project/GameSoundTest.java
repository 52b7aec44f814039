/*
 * Checks the game's sounds in two ways: every GameSound clip plays after play() and a frame and
 * stops after stopAll() and a frame, and the sound of a static object is driven by a ranged audio
 * tracker. That tracker plays the track when given a position near the object, and removing the
 * object drops the tracker and silences the track.
 */
package project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme.math.Vector3f;
import com.jmex.audio.RangedAudioTracker;

import core.GameFixture;
import core.GreatNorthernWorld;
import core.Sound;
import core.StaticObject;
import core.Vector3D;

import java.util.List;

import org.junit.Test;

/** Job 10: the sounds. */
public class GameSoundTest {

	@Test
	public void theClipsLoadPlayAndStop() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		for (GameSound s : GameSound.values()) {
			s.play();
			// Calling play a second time on each clip checks that a repeated call still leaves it
			// playing.
			s.play();
		}
		// The playing state is read only after a frame has run.
		GameFixture.frames(gnw, 1);
		for (GameSound s : GameSound.values()) {
			assertTrue(s.name(), GameFixture.<Sound>field(s, "sound").getTrack().isPlaying());
		}
		GameSound.stopAll();
		GameFixture.frames(gnw, 1);
		for (GameSound s : GameSound.values()) {
			assertFalse(s.name(), GameFixture.<Sound>field(s, "sound").getTrack().isPlaying());
		}
	}

	@Test
	public void anObjectWithASoundIsHeardNearIt() throws Exception {
		GreatNorthernWorld gnw = GameFixture.world();
		StaticObject target = null;
		for (StaticObject s : GameFixture.<List<StaticObject>>field(gnw, "staticObjects")) {
			target = s.getName().equals("Target 5x") ? s : target;
		}
		List<RangedAudioTracker> trackers = GameFixture.field(GameFixture.field(GameFixture.application(), "jmeDisplay"), "_audioTrackers");
		// The first tracker in the display's list must be the one holding this target's track.
		RangedAudioTracker tracker = trackers.get(0);
		assertSame(target.getSound().getTrack(), tracker.getAudioTrack());

		Vector3D p = target.getPosition();
		// The listener is put 10 units from the target along z, near enough that the track is
		// heard.
		tracker.checkTrackAudible(new Vector3f((float) p.getX(), (float) p.getY(), (float) p.getZ() + 10));
		GameFixture.frames(gnw, 1);
		assertTrue(tracker.getAudioTrack().isPlaying());

		gnw.removeObject(target);
		GameFixture.frames(gnw, 1);
		assertFalse(trackers.contains(tracker));
		assertFalse(tracker.getAudioTrack().isPlaying());
		// Puts the target back, so the world leaves this test holding the same static objects as
		// before.
		gnw.addObject(target);
	}
}
