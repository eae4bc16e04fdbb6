/*
 * Base stage for the screens: an ExtendViewport, empty lifecycle hooks for subclasses, and
 * back-key handling. The back key goes to each BaseDlg on the stage, or to processOnStageBack when
 * none is there.
 */
package com.galravo.stages;

import com.galravo.dialog.BaseDlg;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class AbstractStage extends Stage implements InputProcessor
{
	protected Vector3 touchPoint = new Vector3();
	protected State state = State.None; 
	enum State
	{
		None,
		Wait,
		Finish,
		Pause,
		GameOver,
		Mission,
		Shop,
		Hide,
		ShowExtraMove,
		CheckFinishState
	}
	public AbstractStage()
	{
		//min width, min height, max width, max height
		super(new ExtendViewport(640, 960, 760, 1150));
	}
	public void initStage(){};
	public void onResume(){};
	public void onPause(){};
	/**
	 * Only top-level actors are checked, and every dialog found gets onBack, not just one.
	 */
	public void onBack()
	{
		boolean doBack = false;
		for(Actor actor : getActors())
		{
			if(actor instanceof BaseDlg)
			{
				((BaseDlg) actor).onBack();
				doBack = true;
			}
		}
		if(!doBack)
		{
			processOnStageBack();
		}
	}
	protected void processOnStageBack(){}
	public void releaseObject()
	{
		this.state = State.Hide;
	}
	@Override
	public boolean keyDown(int keycode)
	{
		if(keycode == Keys.BACK)
			onBack();
		// Returns false, so the key is not reported as handled.
		return false;
	}
	
}
