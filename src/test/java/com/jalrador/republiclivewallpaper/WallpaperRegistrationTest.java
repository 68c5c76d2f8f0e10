/*
 * Checks that the app's manifest lets a wallpaper picker find the service. It queries the package
 * manager for services that handle the wallpaper service action, builds a WallpaperInfo from the
 * single match, and compares its class name, label and description.
 */
package com.jalrador.republiclivewallpaper;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRegistrationTest {

    @Test
    public void wallpaperPickerFindsServiceWithLabelAndDescription() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // GET_META_DATA is needed because WallpaperInfo reads the service's wallpaper metadata
        // from the resolved info.
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);

        // Exactly one match is required; a second wallpaper service would make found.get(0)
        // ambiguous.
        assertEquals(1, found.size());
        WallpaperInfo info = new WallpaperInfo(context, found.get(0));
        assertEquals(RepublicWallService.class.getName(), info.getServiceName());
        assertEquals("Republic Live Wallpaper", info.loadLabel(pm).toString());
        // The description must be the same text as the wall_text string resource.
        assertEquals(context.getString(R.string.wall_text), info.loadDescription(pm).toString());
    }
}
