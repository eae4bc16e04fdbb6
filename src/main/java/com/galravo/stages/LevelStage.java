/*
 * Builds the level-select map for the mode stored in preferences. initStage reads CurrentMode and
 * makes sure level 1 of that mode is unlocked, then initDetailMap lays out the background, an
 * animated title and a horizontally paged table of level buttons. Each page holds 16 buttons in a
 * 4 x 4 grid. A button saves its level under the mode's key, then opens the arcade game for mode 3
 * or the puzzle game for any other mode. The texture loaded in initPRForOldGame is disposed in
 * releaseObject.
 */
package com.galravo.stages;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtImage;
import com.galravo.actors.ExtScrollPane;
import com.galravo.actors.LevelButton;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class LevelStage extends AbstractStage {
    private Group detailGroup;

    /**
     * Set in initStage before initDetailMap runs. It prefixes every per-mode preference key, such
     * as "<mode>_Active<i>", and picks the title image.
     */
    private int mode;
    /**
     * Half of the width beyond a 640 base; a stage 720 wide gives 40.
     */
    private float extraWidth;
    // Loaded on each build of the map, and released when the screen leaves it.
    private Texture _pr_loadingBg;

    public LevelStage() {
        ScreenManager.getInstance().getGame().trackScreenView("Page_LevelStage");
    }

    // <editor-fold desc="Common">
    private void initDetailMap() {
        detailGroup = new Group();
        this.addActor(detailGroup);

        float w = getWidth();

        extraWidth = (getWidth() - 640) / 2;

        Texture background = GalraVoGame.assets.get("backgrounds/home_bg.jpg", Texture.class);
        Actor bgWall = new SimpleImage(new TextureRegion(background));
        // Offsets the image by half of (760 - w); for w = 640 it starts at x = -60.
        bgWall.setPosition(-(760 - w) / 2, 0);
        detailGroup.addActor(bgWall);

        Actor blur = new SimpleImage(Assets.atAll.findRegion("blur2"));
        blur.setSize(getWidth(), getHeight());

        detailGroup.addActor(blur);

        getHeight();

        // <editor-fold desc="Init PR for old game">
        initPRForOldGame();
        // </editor-fold>

        ExtImage levelText;
        {
            Group textGroup = new Group();

            Actor levelNumberBg = new ExtImage(Assets.atAll.findRegion("level_title_bg"));
            levelNumberBg.setSize(404, 110);
            textGroup.addActor(levelNumberBg);

            textGroup.setSize(404, 110);

            // The title starts six times larger and invisible. After 0.7 s it fades in and bounces
            // down to normal size over 0.4 s, then plays a sound.
            textGroup.setPosition((getWidth() - levelNumberBg.getWidth()) / 2, 770);
            textGroup.setOrigin(Align.center);
            textGroup.setScale(6);
            textGroup.setColor(1, 1, 1, 0);
            textGroup.addAction(
                    Actions.sequence(Actions.delay(0.7f),
                            Actions.parallel(
                                    Actions.alpha(1, 0.4f),
                                    Actions.scaleTo(1, 1, 0.4f, Interpolation.bounceOut)),
                            Actions.run( () -> {
                                SoundManager.getInstance().playEffect(SoundManager.SoundType.GetBackplane);
                            })
                    )
            );

            levelText = new ExtImage(Assets.atAll.findRegion("txt_world" + mode));
            levelText.setPosition( (textGroup.getWidth() - levelText.getWidth() ) / 2, 11);
            textGroup.addActor(levelText);

            detailGroup.addActor(textGroup);
        }
        // Left edge of the button grid; for a width of 640 this gives 25.5.
        float x = (getWidth() - 589) / 2;

        int maxLevel = 112;

        if (mode == 3){
            maxLevel = 140;
        }
        // Number of pages, rounding up: 112 levels give 7 pages and 140 levels give 9.
        int maxPage = (maxLevel - 1) / 16 + 1;

        Table table = new Table();
        table.setWidth( maxPage * w );
        table.bottom().left();

        ExtScrollPane scrollPane = new ExtScrollPane();
        detailGroup.addActor(scrollPane);

        scrollPane.init(table, 13);
        scrollPane.setPosition(0, 100);
        scrollPane.setWidth(maxPage * w);

        Group pageGroup = null;

        // Highest level stored as active, which later decides the page the map scrolls to.
        int latestActiveLevel = 1;

        for (int i = 1; i <= maxLevel; ++i) {
            // Row 3 is at the top, because y grows with row. Level 1 is row 3, column 0; level 16
            // is row 0, column 3; level 17 starts a new page.
            int row = 3 - (i - 1) % 16 / 4;
            int col = (i - 1) % 16 % 4;

            // Level 1 always meets this test, so pageGroup is created before any button is added
            // to it.
            if (col == 0 && row == 3) {
                pageGroup = new Group();
                pageGroup.setSize(w, 960);

                table.add(pageGroup).width(w);
            }


            boolean isActive = GalraVoGame.prefs.getBoolean(mode + "_Active" + i, false);
            int nLevelStar = GalraVoGame.prefs.getInteger(mode + "_Star" + i, 0);

            if (isActive)
                latestActiveLevel = i;

            // The first three levels are always playable, but this override comes after
            // latestActiveLevel is updated, so they do not affect scrolling.
            if (i <= 3)
                isActive = true;

            LevelButton levelButton = new LevelButton(i, nLevelStar, isActive);
            levelButton.setPosition(x + col * 154, 55 + row * 155);
            pageGroup.addActor(levelButton);
            final int level = i;
            levelButton.addCaptureListener(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The level is saved and flushed before the screen changes so the game screen
                    // can read it from preferences.
                    GalraVoGame.prefs.putInteger(mode + "_CurrentLevel", level);
                    GalraVoGame.prefs.flush();

                    if(mode == 3){
                        ScreenManager.getInstance().show(ScreenManager.Screens.ARCADE_GAME);
                    }else{
                        ScreenManager.getInstance().show(ScreenManager.Screens.PUZZLE_GAME);
                    }

                }
            }));
        }

        // Zero-based page of the latest active level; for level 33 this gives page 2. The first
        // page needs no scroll.
        int numPage = (latestActiveLevel - 1) / 16 ;

        if(numPage > 0) scrollPane.scrollToPage(numPage);

        table.setPosition(0, 0);

        ExtButton home = new ExtButton(Assets.atAll.findRegion("btn_home_level"));
        home.setPosition(16, getHeight() - home.getHeight() - 5);

        home.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().show(ScreenManager.Screens.MAIN);
            }
        }));

        this.addActor(home);

        // Show PR
        ScreenManager.getInstance().getGame().showSmartWall(4);

    }

    // <editor-fold desc="Init PR For Old Game">
    private void initPRForOldGame() {
        // A new texture is loaded on each build of the map. It is not taken from the shared asset
        // manager, so the stage itself disposes it in releaseObject.
        _pr_loadingBg = new Texture(Gdx.files.internal("backgrounds/loading_help_bg.png"));

        Actor background = new SimpleImage(new TextureRegion(_pr_loadingBg));
        // A strip 95 pixels high is laid across the top edge of the stage.
        background.setSize(getWidth(), 95);

        background.setPosition(0, getHeight() - background.getHeight());

        addActor(background);

    }
    // </editor-fold>

    @Override
    public void initStage() {
        // Removes the actors of any earlier build before the map is rebuilt.
        clear();

        ScreenManager.getInstance().getGame().showBannerAd();

        SoundManager.getInstance().playMusic(SoundManager.MusicType.Menu, true);

        mode = GalraVoGame.prefs.getInteger("CurrentMode", 0);

        // Marks level 1 of the current mode as active and persists it the first time this mode is
        // opened.
        boolean isActive = GalraVoGame.prefs.getBoolean(mode + "_Active1", false);
        if (!isActive) {
            GalraVoGame.prefs.putBoolean(mode + "_Active1", true);
            GalraVoGame.prefs.flush();
        }

        initDetailMap();
    }

    @Override
    public void releaseObject() {
        super.releaseObject();
        _pr_loadingBg.dispose();
    }

    @Override
    protected void processOnStageBack() {
        ScreenManager.getInstance().show(ScreenManager.Screens.MAIN);
    }
    // </editor-fold>
}
