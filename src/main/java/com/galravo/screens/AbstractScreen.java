/*
 * Base screen built around one stage. show gets the stage from the overridable createStage, sets
 * it to 0.3 alpha and fades it in, and sends input and the back key to it. render clears to white,
 * then acts and draws the stage. hide clears and releases the stage, sets it to null and drops
 * input. Subclasses choose their stage by overriding createStage.
 */
package com.galravo.screens;

import com.galravo.stages.AbstractStage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

/**
 * @class: AbstractScreen.java
 * @description: Abstract screen
 */
public abstract class AbstractScreen implements Screen{
	protected AbstractStage stage = null;
	protected AbstractStage createStage()
	{
		return new AbstractStage();
	}
	public void animationTransition(RunnableAction runnableAction)
	{
		// alpha with zero duration sets full opacity at once, so the given action runs at the next
		// step of the sequence.
		stage.getRoot().addAction(Actions.sequence(Actions.alpha(1.0f, 0.0f), runnableAction));
	}
	@Override
	public void dispose() {	
		
	}

	@Override
	public void hide() 
	{
		if(stage != null){
			stage.clear();
			stage.releaseObject();
			// With the field null, the next show builds a fresh stage through createStage.
			stage = null;
		}
		Gdx.input.setInputProcessor(null);
		Gdx.input.setCatchBackKey(false);
	}

	@Override
	public void pause() 
	{
		if(stage != null)
			stage.onPause();
	}

	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The stage is null after hide, so rendering then only clears the screen.
		if(stage==null)return;stage.act(delta);
		
		// Checked again in case acting the stage led to hide, which sets the field to null.
		if(stage != null)
			stage.draw();
	}

	@Override
	public void resize(int width, int height) 
	{
		// Needs a stage to exist, so show must have run and hide must not have run since.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void resume() 
	{
		if(stage != null)
			stage.onResume();
	}

		
	@Override
	public void show()
	{
		if(stage==null)
			stage = createStage();
		// Alpha starts at 0.3, so fadeIn below takes it from 0.3 to 1 over 0.3 seconds.
		stage.getRoot().getColor().a=0.3F;
		stage.initStage();
		
		stage.getRoot().addAction(Actions.fadeIn(0.3f));
		Gdx.input.setInputProcessor(stage);
		// Catching the back key lets the stage's keyDown receive it.
		Gdx.input.setCatchBackKey(true);
	}
	public void transitionScreen() {};

}
