/*
 * A score board strip that shows one framed entry per player, each with a picture, a score and a
 * shortened name, inside a scroll pane. init needs a stage and a size set first, since the
 * background, title and layout depend on them. When no one is signed in, it fills the board with a
 * single guest row read from local preferences and can add a sign-in button after it.
 * loadFriendListScore passes this panel as the listener for a remote request, and
 * onGetTopNRankersFromFacebookSuccess rebuilds every row from the lists it receives.
 */
package com.galravo.actors;

import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Settings;
import com.galravo.managers.ScreenManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

public class FBHighScorePanel extends Group implements IActivityRequestHandler.App42StorageServiceListener
{
	
	private int _mode;
	private int _level;
	private Table container;
	private FBLoginButton btnLogin;
	
	public void init(final int mode, int level, boolean bLogin, final IActivityRequestHandler.ICompleted completed)
	{
		_mode = mode;
		_level = level;
		// Modes that are not level modes keep one score, so level 1 is used for them.
		if(Settings.isLevelMode(mode) == false)
			_level = 1;
		Actor background = new RepeatImage(Assets.atAll.findRegion("fb_high_score_panel"), getStage().getWidth() , 161);

		addActor(background);	

		Actor panel = new SimpleImage(Assets.atAll.findRegion("fb_high_score"));
		// Centres the title and lifts it 2 units past the top edge.
		panel.setPosition( (getWidth() - panel.getWidth())/ 2, getHeight() - panel.getHeight() + 2);
		addActor(panel);	
		
		container = new Table();
		// Rows start 80 below the top and 20 in from the left, aligned left.
		container.padTop(80);
		container.padLeft(20);
		container.left();
		ScrollPane scrollPane = new ScrollPane(container);
		
		Table table = new Table();
		table.setFillParent(true);
		table.add(scrollPane).fill().expand();
		addActor(table);
		
		
		btnLogin = null;
		
		if(ScreenManager.getInstance().getGame().isFacebookLogin() == false)
		{
			List<String> lstUserName = new ArrayList<String>();
			lstUserName.add("Guest");
			List<Integer> lstScore = new ArrayList<Integer>();

			int score =0;	
			// modes 0 and 1 keep a single score, the others one per level
			if(mode == 0 || mode == 1)
				score = GalraVoGame.prefs.getInteger("" + mode + "_Score", 0);
			else
				score = GalraVoGame.prefs.getInteger("" + mode + "_Score" + _level, 0);
			lstScore.add(score);
			// The guest list serves as both the id list and the full-name list, so the row shows
			// "Guest".
			onGetTopNRankersFromFacebookSuccess(lstUserName,lstScore,lstUserName);
			
			if(bLogin == true)
			{
				Group fb = new Group();
				btnLogin = new FBLoginButton(Assets.atAll.findRegion("fb_connect"), null, new IActivityRequestHandler.IFBLoginCompleted() {
					
					@Override
					public void onLinkAccountComplete() {
						if(completed != null)
							completed.onCompleted();
					}
					
					@Override
					public void onSynScoreCompleted() {
					}
				});
				
				fb.addActor(btnLogin);
				btnLogin.setPosition(0, -10);
				// Added after the guest row is built, since that call clears the container first;
				// a later rebuild clears the button too.
				container.add(fb).expandY().padLeft(0);
			}
		}

	}

	public void loadFriendListScore()
	{
		ScreenManager.getInstance().getGame().getFriendBestScore(_mode, _level, this);
	}

	@Override
	public void onGetTopNRankersFromFacebookSuccess(List<String> listNames, List<Integer> listScores, List<String> lstFullNames)
	{
		// A reply that arrives after the panel has been removed is ignored.
		if(hasParent() == false)
			return;

		container.clearChildren();

		String name = GalraVoGame.prefs.getString("UserName");
		// An empty result adds the signed-in user's own entry to the caller's lists, so there is
		// always at least one row.
		if(listNames.size() == 0)
		{
			listNames.add(name);
			listScores.add(GalraVoGame.prefs.getScore(_mode, _level));
			lstFullNames.add(GalraVoGame.prefs.getString("FullName"));


		}

		Group fb;

		for (int i =0; i < listNames.size(); i++)
		{
			listNames.get(i).equals(name);

			String fullname= lstFullNames.get(i);

			fb = new Group();
			Actor imgUser = new FBImage(listNames.get(i), Assets.atAll.findRegion("fb_user"), 72, 72);
			imgUser.setPosition(6, 6);
			fb.addActor(imgUser);

			Actor img = new SimpleImage(Assets.atAll.findRegion("fb_frame"));
			img.setPosition(0, 0);
			fb.addActor(img);

			ExtLabel lblScore = new ExtLabel("" + listScores.get(i), GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
			lblScore.setPosition(90, 30);
			fb.addActor(lblScore);
			
			// Names of 12 or more characters are cut to 10 plus "...", so a 14-character name
			// shows as 13 characters, while an 11-character name stays whole.
			if(fullname.length() >= 12)
				fullname = fullname.substring(0, 10) + "...";
			ExtLabel lblName = new ExtLabel(fullname, GalraVoGame.assets.get("fonts/fb_username.fnt", BitmapFont.class));
			lblName.setPosition(0, -25);
			fb.addActor(lblName);

			// Each entry takes a fixed 210-wide cell, and the rows run left to right.
			container.add(fb).width(210);
		}
	}
}
