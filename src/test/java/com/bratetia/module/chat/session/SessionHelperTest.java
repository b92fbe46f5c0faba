/*
 * Exercises SessionHelper's session-id encoding and its video message building. typeSessionId
 * prefixes an id with its session type for P2P, Team and SUPER_TEAM, and parseSessionInAndType
 * reverses it, reading an unprefixed id as P2P. The video test registers a duration and a frame
 * with Robolectric's shadow media retriever, so buildVideoIMMessage has metadata to read from a
 * 16-byte file.
 */
package com.bratetia.module.chat.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Pair;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionHelperTest {

    @Test
    public void typedIdsParseBackToTheirSession() {
        // Round trip for each typed session type; the typed id is passed as the assertion message,
        // so a failure shows which encoding went wrong.
        for (SessionTypeEnum type : new SessionTypeEnum[]{SessionTypeEnum.P2P, SessionTypeEnum.Team, SessionTypeEnum.SUPER_TEAM}) {
            String typed = SessionHelper.typeSessionId("42", type);
            Pair<String, SessionTypeEnum> parsed = SessionHelper.parseSessionInAndType(typed);
            assertEquals(typed, "42", parsed.first);
            assertEquals(typed, type, parsed.second);
        }
        // Pins one concrete form: SUPER_TEAM uses the prefix superTeam with a dash before the id.
        assertEquals("superTeam-42", SessionHelper.typeSessionId("42", SessionTypeEnum.SUPER_TEAM));
    }

    @Test
    public void otherTypesAndEmptyIdsGiveNoTypedId() {
        // ChatRoom has no typed form, and an empty id or a null type also yields null rather than
        // an id.
        assertNull(SessionHelper.typeSessionId("42", SessionTypeEnum.ChatRoom));
        assertNull(SessionHelper.typeSessionId("", SessionTypeEnum.P2P));
        assertNull(SessionHelper.typeSessionId("42", null));
    }

    @Test
    public void unprefixedIdIsP2P() {
        // An id containing a dash but no known prefix is kept whole and treated as P2P.
        Pair<String, SessionTypeEnum> parsed = SessionHelper.parseSessionInAndType("acc-1");
        assertEquals("acc-1", parsed.first);
        assertEquals(SessionTypeEnum.P2P, parsed.second);
    }

    @Test
    public void videoOfTwoSecondsGivesMessageWithItsFrameSize() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The bytes are never read as video; the shadow retriever answers from the metadata
            // registered below for this path.
            out.write(new byte[16]);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // the frame at the video's end: 2000 ms is 2,000,000 us
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2_000_000L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));

        // Width and height come from the frame registered at the end time, so 32 by 18 shows that
        // the message took its size from that frame, and 2000 shows it took the registered
        // duration.
        IMMessage message = SessionHelper.buildVideoIMMessage(video.getPath(), "bob", SessionTypeEnum.P2P);
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        assertEquals(2000, attachment.getDuration());
        assertEquals(32, attachment.getWidth());
        assertEquals(18, attachment.getHeight());
    }
}
