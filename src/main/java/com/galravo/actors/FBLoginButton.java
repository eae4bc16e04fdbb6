/*
 * A button that signs the user in to, or out of, the social account, swapping its face on each
 * change. After a successful link it notifies its handler and asks the game to sync scores,
 * passing itself as the listener. onSynScoreServerToLocalSuccess merges the server scores into
 * local preferences: the higher local scores and levels unknown to the server are uploaded, while
 * all others take the server value. Modes with one score compare a single value instead.
 */
package com.galravo.actors;

import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Settings;
import com.galravo.managers.ScreenManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

public class FBLoginButton extends ExtButton implements IActivityRequestHandler.App42SocialServiceListener {

	private IActivityRequestHandler.IFBLoginCompleted _handler = null;
	private TextureRegion _trDisConnect;
	private TextureRegion _trConnect;
	
	public FBLoginButton(TextureRegion trConnect,TextureRegion trDisconnect, IActivityRequestHandler.IFBLoginCompleted handler) {
		super(trConnect);
		_trDisConnect = trDisconnect;
		_trConnect = trConnect;
		_handler = handler;

		// Each tap toggles: signed out starts sign-in with this button as listener, and signed in
		// signs out and restores the connect face.
		this.addCaptureListener(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				
				 if (ScreenManager.getInstance().getGame().isFacebookLogin() == false)
			      {
			        ScreenManager.getInstance().getGame().onFacebookLogin(FBLoginButton.this);
			      }
			      else
			      {
			        ScreenManager.getInstance().getGame().logoutFacebook();
			        setBackground(_trConnect);
			      }
			}
		}));
	}
	
	@Override
	public void onLinkUserFacebookAccountSuccess()
	{
		if(ScreenManager.getInstance().getGame().isFacebookLogin() == true)
		{
			// A missing disconnect face hides the button once linked.
			if(_trDisConnect != null)
				setBackground(_trDisConnect);
			else
				setVisible(false);
			if(_handler != null)
				_handler.onLinkAccountComplete();

			ScreenManager.getInstance().getGame().synScoreServerToLocal(this);
		}
	}
	
	@Override
	public void onSynScoreServerToLocalSuccess(int type, ArrayList<Integer> listScore)
	{
		ArrayList<Integer> listNewScoreLevels = new ArrayList<Integer>();
		if(GalraVoGame.prefs == null)
			return;

		if(Settings.isLevelMode(type))
		{
			for (int i = 0; i < listScore.size(); i++)
			{
				// Entry i is level i + 1, and a tie or a locked level takes the server's score and
				// unlocks the level.
				if (GalraVoGame.prefs.isLevelActive(type, i + 1) && GalraVoGame.prefs.getScore(type, i + 1) > listScore.get(i).intValue())
					listNewScoreLevels.add(i + 1);
				else
				{
					GalraVoGame.prefs.activeLevel(type, i + 1);
					GalraVoGame.prefs.setScore(type, i + 1, listScore.get(i).intValue() );
				}
			}
			GalraVoGame.prefs.flush();
			// Starts just past the last server level: with 3 server levels and levels 1 to 5
			// active locally, levels 4 and 5 are queued and levelUnlock ends at 6.
			int levelUnlock = listScore.size() + 1;

			// levels unlocked locally beyond what the server knows
			while (GalraVoGame.prefs.isLevelActive(type, levelUnlock))
			        listNewScoreLevels.add(levelUnlock++);

			for (int j = 0; j < listNewScoreLevels.size(); j++)
			{
			  // Unplayed levels with a score of 0 are not uploaded.
			  if (GalraVoGame.prefs.getScore(type, listNewScoreLevels.get(j)) > 0)
			  {
				  ScreenManager.getInstance().getGame().submitScoreFacebookLevel(GalraVoGame.prefs.getScore(type, listNewScoreLevels.get(j)), listNewScoreLevels.get(j), false,
			              GalraVoGame.prefs.getStar(type, listNewScoreLevels.get(j)), type, null);
			  }
			}

			// Reports the highest level active locally, 5 in the example above.
			ScreenManager.getInstance().getGame().submitLastFacebookLevel(levelUnlock - 1, type);
		}
		else
		{
			// An empty server list leaves the local score unchanged.
			if (listScore.size() > 0)
			{
				if (listScore.get(0) < GalraVoGame.prefs.getScore(type))
				{
					ScreenManager.getInstance().getGame().submitScoreFacebook(GalraVoGame.prefs.getScore(type), type, null);
				}
				else
				GalraVoGame.prefs.setScore(type, listScore.get(0).intValue());
			}
		}
	}

}
