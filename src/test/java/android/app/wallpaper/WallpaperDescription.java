package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the SDK 35 runtime
 * lacks; this empty stand-in lets that shadow load. Nothing creates one.
 */
public final class WallpaperDescription {
}
