/*
 * A pooled scene2d move action that works out its own duration from the distance the actor still
 * has to travel.
 */
package com.galravo.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

/**
 * Moves an actor to a point at 100 pixels per 0.3 seconds (0.1 second at least).
 */
public class ActionCollect extends MoveToAction {

	public static Action moveTo(float x, float y) {
		// Actions.action takes the instance from libGDX's pool for this class.
		ActionCollect action = Actions.action(ActionCollect.class);
		action.setPosition(x, y);
		return action;
	}

	@Override
	protected void begin() {
		super.begin();
		float distance = Vector2.dst(getActor().getX(), getActor().getY(), getX(), getY());
		// TemporalAction calls begin before its first time step, so the distance is measured from
		// where the actor stands then: 200 px gives 0.6 s, and 20 px gives 0.06 s, raised to 0.1
		// s.
		setDuration(Math.max(0.1f, distance * 0.3f / 100));
	}
}
