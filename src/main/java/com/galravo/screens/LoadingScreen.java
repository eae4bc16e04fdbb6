/*
 * Shows a splash logo and a bubble with one random tip, then queues the game's atlases, fonts,
 * background and sounds on the shared asset manager. The tip font is loaded at once with
 * finishLoading because the label needs it before anything else is queued. Each frame, render
 * draws the stage and polls assets.update(). On the first frame that reports completion,
 * Assets.load and sound setup run a single time and control moves to the main screen through
 * transitionScreen.
 */
package com.galravo.screens;

import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
import com.galravo.stages.AbstractStage;
import com.galravo.utils.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.Arrays;
import java.util.List;

/**
 * @class: LoadingScreen.java
 * @description: A loading screen
 */
public class LoadingScreen extends AbstractScreen{
	/**
	 * Set on the first frame that loading is complete, so the one-time setup and screen switch
	 * don't repeat while update() keeps returning true.
	 */
	private boolean isLoadData;
	/**
	 * The splash atlas and tip bubble are the screen's own, not the asset manager's.
	 */
	private TextureAtlas textureAtlas;
	private Texture talkTexture;
	public LoadingScreen()
	{
		// Built here so that super.show finds a stage and keeps it instead of calling createStage.
		stage = new AbstractStage();
		isLoadData = false;
		load();
	}
	@Override
	public void dispose() {
		// Frees only the two resources that show creates itself; it relies on show having run,
		// since both fields are set only there.
		textureAtlas.dispose();
		talkTexture.dispose();
	}

	@Override
	public void render(float delta) 
	{
		// Draws the splash first, so it stays on screen during the loading below.
		super.render(delta);
		// Each update() call loads part of the queue and returns true once everything queued is
		// loaded.
		if(GalraVoGame.assets.update() && !isLoadData)			// finished loading all resources
		{
			isLoadData = true;
			// Reached only after every queued asset is in the manager.
			Assets.load();
			SoundManager.getInstance().initialize();			// Setup game sounds
			transitionScreen();									// Go to the Main Screen
		}
	}

	@Override
	public void resize(int width, int height) 
	{
		stage.getViewport().update(width, height, true);
	}

	public void load()
	{
		
	}
	@Override
	public void show()
	{
		super.show();
		//
		// Setup loading splash 
		//
		textureAtlas = new TextureAtlas(Gdx.files.internal("logo.pak")); 
		Image logoImage = new Image(textureAtlas.findRegion("splash"));
		// Centres the logo and lifts it 100 above the middle; on the 640x960 minimum world a
		// 400x200 logo lands at ((640-400)/2, (960-200)/2+100) = (120, 480).
		logoImage.setPosition((stage.getWidth() - logoImage.getWidth()) / 2, (stage.getHeight() - logoImage.getHeight()) / 2 +100);
		stage.addActor(logoImage);
		talkTexture = new Texture(Gdx.files.internal("backgrounds/loading_help_bg.png"));  
		SimpleImage talk = new SimpleImage(new TextureRegion(talkTexture));
		// The bubble is centred, with its bottom 110 below the logo's bottom edge.
		talk.setPosition((stage.getWidth() - talk.getWidth()) / 2, logoImage.getY() - 110);
		stage.addActor(talk);
		//
		// Load font for waiting screen
		//
		final BitmapFontLoader.BitmapFontParameter labelParams = new BitmapFontLoader.BitmapFontParameter();
		// Linear filtering for both directions, because the tip font is drawn scaled to 0.95
		// below.
		labelParams.magFilter = labelParams.minFilter = Texture.TextureFilter.Linear;
		GalraVoGame.assets.load("fonts/fb_username.fnt", BitmapFont.class, labelParams);
		// Blocks until the tip font is loaded, because the get call below needs it right away.
		GalraVoGame.assets.finishLoading();
		List<String> game_tips = Arrays.asList("Swap the cookies to match 3 in a line to collect them"
				,"Tip: Match 4 or 5 cookies to create a special one!"
				,"The game has hundred of well-designed levels in Arcade, Puzzle modes!"
				,"Spectacular boosters: Cookie Boom, Sweet Line, Magic Pudding Pop, Hungry Spider, Rush Time"
				,"Collect strawberry gift & go to pudding shop for buying boosters now!"
				,"Leaderboard to rank with other gamers Daily, Weekly & All time"
				,"Play, compare & share your score with Facebook's friends!"
				,"Try to get special Achievements for your yummy mania time"
				,"Combine 2 special cookies to make a big surprised JAM!"
				,"Break the Chocolate Block by matching cookies next to it"
				,"Help Alice punch the Spy Mouse by using Cookie Boom & Sweet Line in Challenge mode"
				,"Like us on Facebook for the latest news: facebook.com/ExampleStudio"
				,"Can you get 3 stars on each level?"
				,"Can you get the top position & highest score?");
		// MathUtils.random(int, int) includes both ends, hence size()-1; with these 14 tips the
		// index falls in 0 to 13.
		int index = MathUtils.random(0, game_tips.size()-1);
		BitmapFont font = GalraVoGame.assets.get("fonts/fb_username.fnt", BitmapFont.class);
		// This changes the shared font instance from the manager, which transitionScreen later
		// sets back to 1.
		font.getData().setScale(0.95F);
		Label.LabelStyle style = new Label.LabelStyle(font, new Color(1,1,1,1)); 
		Label lblTip = new Label(game_tips.get(index), style);
		lblTip.setWrap(true);
		// The text wraps 10 narrower than the bubble, about 5 on each side once centred.
		lblTip.setWidth(talk.getWidth()-10);
		lblTip.setHeight(125);
		lblTip.setAlignment(Align.center);
		// The label's bottom is 100 below the logo's bottom, 10 above the bubble's, with its text
		// centred in a height of 125.
		lblTip.setPosition((stage.getWidth() - lblTip.getWidth()) / 2, logoImage.getY() - 100);
		stage.addActor(lblTip);
		//
		// Load atlas for gameplay
		//
		final TextureAtlasLoader.TextureAtlasParameter atlasParams = new TextureAtlasLoader.TextureAtlasParameter();
		// These calls only queue work; loading happens over the following frames through update()
		// in render.
		GalraVoGame.assets.load("icon.pak", TextureAtlas.class,atlasParams);
		GalraVoGame.assets.load("all.pak", TextureAtlas.class,atlasParams);
		GalraVoGame.assets.load("sprite.pak", TextureAtlas.class,atlasParams);
		GalraVoGame.assets.load("people.pak", TextureAtlas.class,atlasParams);
		//
		// Load sounds
		//
		SoundManager.getInstance().cacheAllSound();
		//
		// Load textures
		//
		TextureLoader.TextureParameter bgParams= new TextureLoader.TextureParameter();
		bgParams.magFilter = bgParams.minFilter = Texture.TextureFilter.Linear;
		GalraVoGame.assets.load("backgrounds/home_bg.jpg", Texture.class,bgParams);
		// The game fonts reuse the tip font's parameters and so also get linear filtering.
		GalraVoGame.assets.load("fonts/play_score.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/booster.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/fb_score.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/play_level.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/score_move.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/win_score.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/fntMission.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/fntLevelIcon.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/fntCongra.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/fb_score.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/text.fnt", BitmapFont.class, labelParams);
		
		GalraVoGame.assets.load("fonts/Type1.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/Type2.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/Type3.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/Type4.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/Type5.fnt", BitmapFont.class, labelParams);
		GalraVoGame.assets.load("fonts/Type6.fnt", BitmapFont.class, labelParams);
		
		GalraVoGame.assets.load("fonts/icon_special.fnt", BitmapFont.class, labelParams);
	}
	
	@Override
	public void transitionScreen()
	{
		// Back to default font size
		GalraVoGame.assets.get("fonts/fb_username.fnt", BitmapFont.class).getData().setScale(1);
		// Reached from render once loading is complete.
		ScreenManager.getInstance().show(ScreenManager.Screens.MAIN);
	}
}
