package cat.calafell;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's setting: Robolectric uses this Application in place of BaseActivity. Its media player
 * plays only the media it is told of, so every raw sound and video is made known as one second
 * long, ready at once.
 */
public class TestBaseActivity extends BaseActivity {

	@Override
	public void onCreate() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		super.onCreate();
	}
}
