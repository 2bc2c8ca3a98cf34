/*
 * Shows the saved rankings in one column per mode, reading each mode's comma-joined score string
 * under "RANK" + mode from the activity's preferences. Under each mode's heading image it lays one
 * numbered label per score. The headings and the column order come from two parallel arrays, and
 * the heading images switch to English when the activity is not in Chinese. Everything is built
 * once in the constructor, so a score submitted while this layer is shown does not appear until a
 * new one is made.
 */
package com.welnevik.layer;

import com.ixteria.cakenijia.MainActivity;
import com.ixteria.cakenijia.R;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

/**
 * 排行榜: one column a mode (time, level, endless) with the best scores that
 * MainActivity.submitScore keeps, best first.
 */
public class MoreGamesLayer extends Layer implements INodeVirtualMethods {
	MainActivity mainActivity;
	private WYSize size;
	/**
	 * Columns in order: time (6), level (5), endless (7).
	 */
	private int[] modes = { 6, 5, 7 };

	public MoreGamesLayer(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		setJavaVirtualMethods(this);
		initViews();
		autoRelease(true);
	}

	private void initViews() {
		size = Director.getInstance().getWindowSize();
		Sprite bgSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makeJPG(R.drawable.start_bg).autoRelease()).autoRelease();
		bgSprite.setAutoFit(true);
		bgSprite.setContentSize(size.width, size.height);
		bgSprite.setPosition(size.width / 2, size.height / 2);
		addChild(bgSprite);

		Sprite titleSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.ranking).autoRelease()).autoRelease();
		titleSprite.setPosition(size.width / 2, size.height - titleSprite.getHeight() / 2 - p2d(10));
		addChild(titleSprite);

		// Indexed in step with modes: textRids[i] is the heading for modes[i].
		int[] textRids = { R.drawable.shijian_text_cn, R.drawable.class_text_cn, R.drawable.wuxian_text_cn };
		if (!mainActivity.isChinese) {
			textRids = new int[] { R.drawable.shijian_text_en, R.drawable.class_text_en, R.drawable.wuxian_text_en };
		}
		for (int i = 0; i < modes.length; i++) {
			// Columns sit at a quarter, a half and three quarters of the width; on an 800-wide
			// window x is 200, 400 and 600.
			float x = size.width * (i + 1) / 4;
			Sprite textSprite = (Sprite) Sprite.make(
					(Texture2D) Texture2D.makePNG(textRids[i]).autoRelease()).autoRelease();
			textSprite.setPosition(x, titleSprite.getPositionY() - titleSprite.getHeight() / 2
					- textSprite.getHeight() / 2 - p2d(10));
			addChild(textSprite);
			// The kept scores, one Label a line under the mode's heading.
			String[] scores = mainActivity.sharedPreferences.getString("RANK" + modes[i], "").split(",");
			for (int j = 0; j < scores.length; j++) {
				if (scores[j].length() > 0) {
					// The place is the position in the saved string, which submitScore keeps
					// sorted best first, so j + 1 is the rank.
					Label label = Label.make((j + 1) + ".  " + scores[j], 20, 1);
					label.setColor(WYColor3B.make(255, 255, 255));
					// Each line sits 30 dp below the one before it: the first 30 dp under the
					// heading's centre, the fifth 150 dp under it.
					label.setPosition(x, textSprite.getPositionY() - p2d(30) * (j + 1));
					label.autoRelease();
					addChild(label);
				}
			}
		}

		Button closeButton = Button.make(R.drawable.level_close, R.drawable.level_close, this, "close");
		closeButton.setPosition(size.width - closeButton.getWidth() * 0.6f,
				size.height - closeButton.getHeight() * 0.6f);
		closeButton.autoRelease();
		addChild(closeButton);
	}

	/**
	 * Back is swallowed by the scene, so this button is the way out.
	 */
	public void close() {
		Director.getInstance().popScene();
	}

	public float p2d(float p) {
		// Converts a dp value to pixels for the current screen through the engine's helper.
		return ResolutionIndependent.resolveDp(p);
	}

	@Override
	public void jDraw() {
	}

	@Override
	public void jOnEnter() {
	}

	@Override
	public void jOnEnterTransitionDidFinish() {
	}

	@Override
	public void jOnExit() {
	}
}
