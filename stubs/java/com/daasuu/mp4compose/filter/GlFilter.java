/* Stand-in for Mp4Composer-android (com.daasuu.mp4compose): a frame filter. Called members only. */
package com.daasuu.mp4compose.filter;

public class GlFilter {
}
