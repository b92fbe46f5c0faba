package object;

/**
 * Render settings of a mobile video window, handed to the native side as text.
 */
public class VideoRenderInfo {
}
