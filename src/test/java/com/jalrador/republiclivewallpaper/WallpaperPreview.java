/*
 * Stands in for the system that hosts a live wallpaper, so the engine can run under Robolectric.
 * Screen is a fake surface holder backed by a bitmap that counts lockCanvas calls and can refuse
 * to give a canvas. show wires an engine to a Screen and goes through create, surface change and
 * visibility in order. The preview test uses show, runs the looper for the requested frames,
 * writes the bitmap as a PNG, then tears everything down.
 */
package com.jalrador.republiclivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Example that plays the system's part, with Robolectric as the host: it starts the wallpaper
 * service, hands its engine a screen, shows it for some frames, saves the screen as a PNG, then
 * hides and destroys it. Run it with, for example,
 * {@code mvn test -Dtest=WallpaperPreview -Ddensity=xhdpi -Dwidth=720 -Dheight=1280 -Dframes=30}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreview {

    /** The surface that the system hands the engine: a bitmap of the screen's size. */
    static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Every canvas the engine locks draws into this one bitmap, so tests read the last frame
         * straight from it.
         */
        final Bitmap bitmap;
        /**
         * When false, lockCanvas returns null, as a surface that cannot give a canvas would.
         */
        boolean givesCanvas = true;
        /**
         * Counts lockCanvas calls, including those that return null.
         */
        int locks;

        Screen(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            locks++;
            return givesCanvas ? new Canvas(bitmap) : null;
        }
    }

    /** Builds the service's engine on the screen, hands it the surface and shows it. */
    static RepublicWallService.RepublicWallEngine show(RepublicWallService service, final Screen screen)
            throws IOException {
        // The override makes the engine draw to the given screen instead of the holder the
        // framework would supply.
        RepublicWallService.RepublicWallEngine engine = service.new RepublicWallEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return screen;
            }
        };
        engine.onCreate(screen);
        // Reports the bitmap's own size, so the engine lays out for exactly the pixels the tests
        // read.
        engine.onSurfaceChanged(screen, PixelFormat.RGBA_8888,
                screen.bitmap.getWidth(), screen.bitmap.getHeight());
        // Visibility comes last, after the surface has its size; this is the call that draws the
        // first frame.
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Test
    public void preview() throws IOException {
        RuntimeEnvironment.setQualifiers(System.getProperty("density", "hdpi"));
        RepublicWallService service = Robolectric.setupService(RepublicWallService.class);
        Screen screen = new Screen(Integer.getInteger("width", 480), Integer.getInteger("height", 800));
        RepublicWallService.RepublicWallEngine engine = show(service, screen);

        // Frames come every 100 ms, so frames × 100 ms of looper time gives that many ticks after
        // the first frame.
        ShadowLooper.idleMainLooper(Integer.getInteger("frames", 20) * 100L, TimeUnit.MILLISECONDS);
        try (OutputStream out = new FileOutputStream(System.getProperty("out", "target/wallpaper.png"))) {
            screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Hides, drops the surface and destroys the engine and then the service, the order a host
        // would use.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(screen);
        engine.onDestroy();
        service.onDestroy();
    }
}
