/*
 * Plays a video URL with AliPlayer onto a TextureView and reports start, stop, buffering,
 * progress, errors and completion through the PlayerCallback. onCreateView creates the player,
 * sizes the view and wires the surface and player listeners, then onViewCreated calls start. start
 * sets the URL and prepares the player, the prepared listener starts playback, and the first
 * rendered frame hides the preview image. pause() stops, releases and drops the player, while
 * release() and reset() only pause and resume it; start() later builds a new player when none
 * exists.
 */
package video.player;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.bratetia.library.uikit.DGUIKit;

import app.core.common.util.screen.ScreenUtils;
import media.player.LayoutRes;
import media.player.PlayerViewIds;

public class VideoPlayerFragment extends BaseVideoFragment {

  public ImageView previewImage;
  public TextureView textureView;
  public AliPlayer player;
  /**
   * Set true by release and false by start and reset; stop reads it to choose between the two.
   */
  public boolean paused;

  /**
   * Sizes the view to full screen width with a height from the preview aspect ratio; the
   * screenMode argument is only stored. For a 1080 px screen and a 1280x720 preview, the height is
   * 1080*720/1280 = 607 after integer division. An unknown size uses 16:9.
   */
  @Override
  public void setSpeed(int screenMode) {
    // Before onCreateView there is no view, and screenMode is left unchanged as well.
    if (textureView == null) {
      return;
    }
    this.screenMode = screenMode;
    int videoWidth = videoBean == null ? 0 : videoBean.getPreviewWidth();
    int videoHeight = videoBean == null ? 0 : videoBean.getPreviewHeight();
    if (videoWidth <= 0 || videoHeight <= 0) {
      videoWidth = 16;
      videoHeight = 9;
    }
    textureView.getLayoutParams().width = ScreenUtils.getScreenWidth();
    textureView.getLayoutParams().height = ScreenUtils.getScreenWidth() * videoHeight / videoWidth;
  }

  @Override
  public void seekTo(long time) {
    super.seekTo(time);
    if (player != null) {
      // Once pause() or an error has dropped the player, a seek is ignored.
      player.seekTo(time, IPlayer.SeekMode.Accurate);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Must come first, since it fills videoBean and screenMode, which the lines below read.
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(LayoutRes.LAYOUT_PLAYER_FULL, container, false);
    previewImage = view.findViewById(PlayerViewIds.PREVIEW_IMAGE);
    DGUIKit.getInstance()
        .getImageEngine()
        .loadImage(previewImage, videoBean == null ? null : videoBean.getPreviewImage());
    // The player must exist before initListener is called at the end, because that method
    // dereferences it.
    player = AliPlayerFactory.createAliPlayer(view.getContext());
    player.setAutoPlay(true);
    textureView = view.findViewById(PlayerViewIds.TEXTURE_VIEW);
    setSpeed(screenMode);
    textureView.setSurfaceTextureListener(
        new TextureView.SurfaceTextureListener() {
          @Override
          public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The accessors read the current field, so a player rebuilt by start() is the one that
            // gets the surface.
            if (getPlayer(VideoPlayerFragment.this) != null) {
              getPlayer(VideoPlayerFragment.this).setSurface(new Surface(surfaceTexture));
            }
            int videoWidth = width;
            int videoHeight = height;
            if (videoWidth <= 0 || videoHeight <= 0) {
              videoWidth = 16;
              videoHeight = 9;
            }
            getTextureView(VideoPlayerFragment.this).getLayoutParams().width = ScreenUtils.getScreenWidth();
            getTextureView(VideoPlayerFragment.this).getLayoutParams().height = ScreenUtils.getScreenWidth() * videoHeight / videoWidth;
          }

          @Override
          public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            if (getPlayer(VideoPlayerFragment.this) != null) {
              getPlayer(VideoPlayerFragment.this).surfaceChanged();
            }
          }

          @Override
          public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (getPlayer(VideoPlayerFragment.this) != null) {
              getPlayer(VideoPlayerFragment.this).setSurface(null);
            }
            // Returning false means the TextureView does not release the SurfaceTexture itself.
            return false;
          }

          @Override
          public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

          }
        });
    initListener();
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // start needs the view in place, because its rebuild path uses textureView.
    start();
  }

  @Override
  public void start() {
    String url = videoBean == null ? null : videoBean.getVideoUrl();
    // An empty URL reports error code 0 and returns without touching the player or paused.
    if (TextUtils.isEmpty(url)) {
      if (callback != null) {
        callback.onError(0, "url is empty");
      }
      return;
    }
    // A playback error released the player: a retry plays on a new one.
    if (player == null && textureView != null) {
      player = AliPlayerFactory.createAliPlayer(textureView.getContext());
      player.setAutoPlay(true);
      initListener();
      // If the surface was already available, the listener will not fire again, so the new player
      // gets the surface here.
      if (textureView.isAvailable()) {
        player.setSurface(new Surface(textureView.getSurfaceTexture()));
      }
    }
    if (player != null) {
      UrlSource urlSource = new UrlSource();
      urlSource.setUri(url);
      // Playback begins through the prepared listener once prepare finishes.
      player.setDataSource(urlSource);
      player.prepare();
    }
    // Cleared even when no player could be built, which happens when textureView is still null.
    paused = false;
  }

  @Override
  public void pause() {
    if (player != null) {
      player.stop();
      player.release();
      player = null;
    }
  }

  @Override
  public void stop() {
    if (player == null) {
      return;
    }
    if (paused) {
      reset();
    } else {
      release();
    }
  }

  @Override
  public void release() {
    if (player != null) {
      player.pause();
    }
    paused = true;
    if (callback != null) {
      callback.onStop();
    }
  }

  @Override
  public void reset() {
    if (player != null) {
      player.start();
    }
    paused = false;
    if (callback != null) {
      callback.onStart();
    }
  }

  /**
   * Requires a non-null player and must run for each new one, since the listeners are set on that
   * instance.
   */
  public final void initListener() {
    player.setOnErrorListener(this::onPlayerError);
    player.setOnPreparedListener(this::startPlayback);
    player.setOnCompletionListener(this::onPlaybackComplete);
    player.setOnRenderingStartListener(this::onRenderingStart);
    player.setOnInfoListener(this::onPlayerInfo);
    player.setOnLoadingStatusListener(
        new IPlayer.OnLoadingStatusListener() {
          @Override
          public void onLoadingBegin() {
            if (callback != null) {
              callback.onBuffering(View.VISIBLE);
            }
          }

          @Override
          public void onLoadingProgress(int i, float v) {}

          @Override
          public void onLoadingEnd() {
            if (callback != null) {
              callback.onBuffering(View.GONE);
            }
          }
        });
  }

  private void onPlayerError(ErrorInfo errorInfo) {
    if (callback != null) {
      // The error code is the numeric value of the ErrorInfo code; teardown follows the report.
      callback.onError(errorInfo.getCode().getValue(), errorInfo.getMsg());
    }
    pause();
  }

  /**
   * Starts playback explicitly when preparation completes, even though auto-play is also turned
   * on.
   */
  private void startPlayback() {
    player.start();
  }

  private void onPlaybackComplete() {
    if (callback != null) {
      callback.onComplete();
    }
  }

  private void onRenderingStart() {
    // The preview image stays visible until the first frame is drawn.
    previewImage.setVisibility(View.GONE);
    if (callback != null) {
      callback.onStart();
    }
  }

  /**
   * CurrentPosition is reported as progress with the total duration, and BufferedPosition goes to
   * onSeek. Network retry and the three render or decoder failures go to onError with their code
   * value and extra message. All other info codes are ignored.
   */
  private void onPlayerInfo(InfoBean infoBean) {
    if (callback == null) {
      return;
    }
    if (infoBean.getCode() == InfoCode.CurrentPosition) {
      callback.onProgress(infoBean.getExtraValue(), player.getDuration());
      return;
    } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
      callback.onSeek(infoBean.getExtraValue());
      return;
    }

    if (infoBean.getCode() == InfoCode.NetworkRetry
        || infoBean.getCode() == InfoCode.VideoRenderInitError
        || infoBean.getCode() == InfoCode.VideoDecoderDeviceError
        || infoBean.getCode() == InfoCode.VideoCodecNotSupport) {
      callback.onError(infoBean.getCode().getValue(), infoBean.getExtraMsg());
    }
  }

  /**
   * Static accessors used by the surface listener to read the fragment's current player and view.
   */
  public static AliPlayer getPlayer(VideoPlayerFragment fragment) {
    return fragment.player;
  }

  public static TextureView getTextureView(VideoPlayerFragment fragment) {
    return fragment.textureView;
  }
}
