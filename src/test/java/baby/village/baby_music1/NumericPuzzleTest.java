/*
 * Drives the app's launcher activity under Robolectric and checks a screen of eight image buttons:
 * number images on top, blank images below, and three start buttons that swap, shuffle or
 * delay-swap the rows. Before each test, MediaPlayer shadow hooks record every player created and
 * give each sound a 300 ms duration, and then the manifest's launcher activity is launched. Each
 * slot's image is read back as the drawable resource id it was created from. Rows are compared as
 * arrays, sorted first where the order is random. The recorded players show which sounds are
 * playing, and await pumps the main looper for work posted from other threads.
 */
package baby.village.baby_music1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ImageButton;

import com.google.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NumericPuzzleTest {
	/**
	 * Indexes 0–3 are the top row and 4–7 the bottom row, so slot i sits directly above slot i+4;
	 * row() and the tap test rely on this split.
	 */
	static final int[] SLOTS = {R.id.image_button1, R.id.image_button2, R.id.image_button3,
			R.id.image_button4, R.id.imageButton5, R.id.imageButton6, R.id.imageButton7, R.id.imageButton8};
	/** In ascending id order, as aapt numbers drawables alphabetically; the tap test searches it. */
	static final int[] NUMBERS = {R.drawable.num31, R.drawable.num32, R.drawable.num33, R.drawable.num34};
	static final int[] BLANKS = {R.drawable.num40, R.drawable.num40, R.drawable.num40, R.drawable.num40};
	/**
	 * Parallel to NUMBERS: SOUNDS[k] is the sound expected when NUMBERS[k] lands on top.
	 */
	static final int[] SOUNDS = {R.raw.apple, R.raw.orange, R.raw.grape, R.raw.banana};

	/**
	 * Holds every player the activity has made in this test, including stopped ones; playing()
	 * filters them by state.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private Activity app;

	/** Starts the manifest's launcher activity, as the host does. */
	@Before
	public void launch() throws Exception {
		// A 300 ms duration with no preparation delay lets a started player finish once the looper
		// is advanced that far.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Context context = RuntimeEnvironment.getApplication();
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the activity through create, start, resume and becoming visible, so the
		// buttons exist before any test reads them.
		app = Robolectric.buildActivity(launcher, start).setup().get();
	}

	private int image(int slot) {
		ImageButton button = app.findViewById(SLOTS[slot]);
		// Works only if the app set the image from a resource id, which the drawable's shadow
		// records.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private int[] row(int first) {
		return new int[]{image(first), image(first + 1), image(first + 2), image(first + 3)};
	}

	/**
	 * Clones so the caller's row keeps slot order; a sorted row can equal NUMBERS only because
	 * NUMBERS is ascending.
	 */
	private static int[] sorted(int[] images) {
		int[] copy = images.clone();
		Arrays.sort(copy);
		return copy;
	}

	private void click(int id) {
		app.findViewById(id).performClick();
	}

	private Set<Integer> playing() {
		Set<Integer> sounds = new HashSet<>();
		for (ShadowMediaPlayer player : players) {
			if (player.getState() == ShadowMediaPlayer.State.STARTED) {
				sounds.add(player.getSourceResId());
			}
		}
		return sounds;
	}

	/** Runs what other threads post to the main thread until the condition holds; returns the ms waited. */
	private long await(BooleanSupplier condition) throws InterruptedException {
		long begin = System.nanoTime();
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return (System.nanoTime() - begin) / 1_000_000;
			}
			// The condition is checked before the deadline, so a condition that becomes true at
			// the deadline still passes; otherwise it fails after 5 s.
			assertTrue("timed out", System.nanoTime() - begin < 5_000_000_000L);
			Thread.sleep(10);
		}
	}

	@Test
	public void startShowsNumbersOnTopBlanksBelowAndTheAd() {
		assertArrayEquals(NUMBERS, row(0));
		assertArrayEquals(BLANKS, row(4));
		assertEquals(AudioManager.STREAM_MUSIC, app.getVolumeControlStream());
		assertTrue(app.findViewById(R.id.ad) instanceof AdView);
	}

	@Test
	public void startButton3SwapsTheRows() {
		click(R.id.start_button3);
		assertArrayEquals(BLANKS, row(0));
		assertArrayEquals(NUMBERS, row(4));
	}

	@Test
	public void startButton2PutsBlanksOnTopAndShufflesTheNumbersBelow() {
		click(R.id.start_button3);
		click(R.id.start_button2);
		assertArrayEquals(BLANKS, row(0));
		assertArrayEquals(NUMBERS, sorted(row(4)));
	}

	@Test
	public void startButton1ShufflesTheTopRowThenSwapsTheRowsAfterTheDelay() throws InterruptedException {
		click(R.id.start_button3);
		click(R.id.start_button1);
		// The moment slot 0 stops being blank marks the shuffle reaching the screen.
		long shuffled = await(() -> image(0) != R.drawable.num40);
		assertArrayEquals(NUMBERS, sorted(row(0)));
		assertArrayEquals(BLANKS, row(4));
		int[] top = row(0);
		long swapped = shuffled + await(() -> image(0) == R.drawable.num40);
		// Measured from the start_button1 click: for example, 200 ms to see the shuffle plus 1250
		// ms more gives 1450, which clears the 1400 ms floor.
		assertTrue("swapped after " + swapped + " ms", swapped >= 1400);
		assertArrayEquals(BLANKS, row(0));
		// The bottom row must match the shuffled top order exactly, showing a swap rather than a
		// reshuffle.
		assertArrayEquals(top, row(4));
	}

	@Test
	public void tappingATopSlotSwapsItAndPlaysTheSoundOfTheImageNowOnTop() {
		click(SLOTS[0]);
		click(SLOTS[4]);
		assertEquals(R.drawable.num40, image(0));
		assertEquals(R.drawable.num31, image(4));
		// The image now on top is blank, so nothing may play.
		assertEquals(Set.of(), playing());
		// Each round shuffles the numbers into the bottom row, so every slot gets every number.
		Set<String> heard = new HashSet<>();
		// 16 is 4 slots × 4 numbers; the 200-round cap stops an unlucky run, and the final assert
		// then fails.
		for (int round = 0; round < 200 && heard.size() < 16; round++) {
			click(R.id.start_button2);
			for (int slot = 0; slot < 4; slot++) {
				int below = image(slot + 4);
				click(SLOTS[slot]);
				assertEquals(below, image(slot));
				assertEquals(R.drawable.num40, image(slot + 4));
				// For example, num33 below gives index 2 in NUMBERS, so the grape sound alone must
				// be playing.
				assertEquals(Set.of(SOUNDS[Arrays.binarySearch(NUMBERS, below)]), playing());
				// Advancing by the 300 ms set in launch lets this sound complete before the next
				// tap.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				heard.add(slot + ":" + below);
			}
			// Slot 0 now holds a number over a blank, so this tap brings a blank up and must leave
			// nothing playing.
			click(SLOTS[0]);
			assertEquals(Set.of(), playing());
		}
		assertEquals(16, heard.size());
	}
}
