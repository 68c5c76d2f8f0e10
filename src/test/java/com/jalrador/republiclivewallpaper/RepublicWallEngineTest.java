/*
 * Checks, in Robolectric with native graphics, what the wallpaper engine paints and when it paints
 * it. Each test calls show, which sets the density qualifier, builds the service and hands the
 * engine a fresh bitmap-backed Screen kept in the shared static field. textStart and the pixel
 * checks read that field. runFor advances the main looper's clock, so the frame loop runs without
 * real waiting. Screen.locks counts every lockCanvas call and serves as the frame counter.
 */
package com.jalrador.republiclivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepublicWallEngineTest {

    private static final int NAVY = Color.rgb(0, 0, 128);
    private static final int GREEN = Color.rgb(0, 100, 0);

    /**
     * Shared by show, textStart and the tests; each show call replaces it, so it always holds the
     * latest screen.
     */
    private static WallpaperPreview.Screen screen;

    private static RepublicWallService.RepublicWallEngine show(String density, WallpaperPreview.Screen on)
            throws Exception {
        RuntimeEnvironment.setQualifiers(density);
        screen = on;
        return WallpaperPreview.show(Robolectric.setupService(RepublicWallService.class), screen);
    }

    private static void runFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Streams and other references that the app's AssetManager holds open. */
    private static int openAssets() {
        // Reads the AssetManager's private reference count by reflection; the frame test compares
        // it before and after many frames.
        return ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getAssets(), "mNumRefs");
    }

    /** Leftmost x in the text's row that is not white, or -1. */
    private static int textStart(int y) {
        for (int x = 0; x < screen.bitmap.getWidth(); x++) {
            if (screen.bitmap.getPixel(x, y) != Color.WHITE) return x;
        }
        return -1;
    }

    @Test
    public void frameShowsBackgroundAndEachBranchsImages() throws Exception {
        // density, width, height, image top and size, banner height and bottom margin
        Object[][] screens = {
            {"ldpi", 240, 320, 10, 70, 60, 50},
            {"mdpi", 320, 480, 30, 100, 80, 70},
            {"hdpi", 480, 800, 100, 150, 120, 100},
            {"xhdpi", 720, 1280, 150, 300, 200, 150},
            {"hdpi", 540, 960, 100, 150, 120, 100},
            // Large font: scaledDensity 2.6
            {"xhdpi", 720, 1280, 150, 300, 200, 150, 1.3f},
        };
        for (Object[] s : screens) {
            // For example, the mdpi row expects navy at y 30 + 100 / 2 = 80 and green at y 480 -
            // 70 - 80 / 2 = 370.
            int width = (Integer) s[1], height = (Integer) s[2];
            // The optional eighth element sets a font scale; other rows reset it to 1 so an
            // earlier row's scale does not carry over.
            RuntimeEnvironment.setFontScale(s.length > 7 ? (Float) s[7] : 1f);
            show((String) s[0], new WallpaperPreview.Screen(width, height));
            Bitmap frame = screen.bitmap;
            String at = s[0] + " " + width + "x" + height;
            assertEquals(at, Color.WHITE, frame.getPixel(2, 2));
            assertEquals(at, NAVY, frame.getPixel(width / 2, (Integer) s[3] + (Integer) s[4] / 2));
            assertEquals(at, GREEN, frame.getPixel(width / 2, height - (Integer) s[6] - (Integer) s[5] / 2));
        }
    }

    @Test
    public void framesComeEvery100msWhileVisibleAndStopWhenHiddenOrDestroyed() throws Exception {
        RepublicWallService.RepublicWallEngine engine = show("mdpi", new WallpaperPreview.Screen(320, 480));
        // Becoming visible draws one frame at once, before any time passes.
        assertEquals(1, screen.locks);
        runFor(100);
        assertEquals(2, screen.locks);
        int openAssets = openAssets();
        runFor(500);
        // Five more 100 ms ticks bring the count to 7, and the asset count must stay the same.
        assertEquals(7, screen.locks);
        assertEquals("asset streams left open", openAssets, openAssets());

        engine.onVisibilityChanged(false);
        runFor(1000);
        assertEquals(7, screen.locks);

        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(screen);
        runFor(1000);
        // Becoming visible again draws one frame (8), but the destroyed surface stops any further
        // frames.
        assertEquals(8, screen.locks);

        engine.onVisibilityChanged(true);
        runFor(100);
        engine.onDestroy();
        runFor(1000);
        // Visible again draws 9, one tick draws 10, and after onDestroy no more frames come.
        assertEquals(10, screen.locks);
    }

    @Test
    public void surfaceWithoutCanvasDrawsNothingAndLoopGoesOn() throws Exception {
        WallpaperPreview.Screen noCanvas = new WallpaperPreview.Screen(320, 480);
        noCanvas.givesCanvas = false;
        show("mdpi", noCanvas);
        runFor(300);

        // The loop still tries a frame every 100 ms, so the first frame and 3 ticks give 4 locks.
        assertEquals(4, screen.locks);
        // A fresh ARGB_8888 bitmap is all zero, so zero here means nothing was drawn.
        assertEquals(0, screen.bitmap.getPixel(160, 240));
    }

    @Test
    public void textIsDrawnAndMovesBetweenFrames() throws Exception {
        show("mdpi", new WallpaperPreview.Screen(320, 480));
        // At 480 px high the text's baseline is 190; its glyphs stand just above it.
        int first = textStart(185);
        runFor(100);
        int second = textStart(185);

        assertTrue("no text in its row", first >= 0);
        // Between frames the text's left edge moves 5 px to the right.
        assertEquals(first + 5, second);

        // At 1920 px high the baseline is 860.
        show("xxhdpi", new WallpaperPreview.Screen(1080, 1920));
        assertTrue("no text on a tall screen", textStart(850) >= 0);
    }
}
