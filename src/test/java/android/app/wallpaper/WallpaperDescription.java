package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18's ShadowWallpaperManager names this Android 16 class in a
 * method signature, and the Android 15 jar the tests run on lacks it, so WallpaperManager could
 * not load in tests without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
