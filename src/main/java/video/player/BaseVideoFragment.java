/*
 * Base fragment for the in-app player. It restores the VideoPlayerBean from saved state or
 * arguments under "key_video_player", records the orientation in screenMode, and maps lifecycle
 * events onto PlayerControl methods that subclasses implement. onResume calls reset, onPause calls
 * release and onDestroy calls pause.
 */
package video.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bratetia.module.player.bean.VideoPlayerBean;

import app.core.common.util.screen.ScreenUtils;
import media.player.PlayerControl;

/** 自建播放器 */
public abstract class BaseVideoFragment extends Fragment implements PlayerControl {

  public PlayerControl.PlayerCallback callback;
  public VideoPlayerBean videoBean;
  /**
   * Holds -1 until onCreateView runs, then 1 for landscape and 0 for portrait.
   */
  public int screenMode = -1;

  public void setCallback(PlayerControl.PlayerCallback callback) {
    this.callback = callback;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Saved state takes priority over arguments, so a recreated fragment keeps the bean it saved.
    // With neither present, videoBean is null and subclasses must cope with that.
    if (savedInstanceState != null) {
      videoBean = (VideoPlayerBean) savedInstanceState.getSerializable("key_video_player");
    } else {
      Bundle bundle = getArguments();
      videoBean = bundle == null ? null : (VideoPlayerBean) bundle.getSerializable("key_video_player");
    }
    screenMode = ScreenUtils.isLandscape() ? 1 : 0;
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    pause();
  }

  @Override
  public void onPause() {
    super.onPause();
    release();
  }

  @Override
  public void onResume() {
    super.onResume();
    reset();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The bean is saved under the same key it is restored from in onCreateView.
    outState.putSerializable("key_video_player", videoBean);
    super.onSaveInstanceState(outState);
  }

  /**
   * A no-op by default; a subclass that can seek overrides it.
   */
  public void seekTo(long time) {
    // do none
  }
}
