/*
 * A horizontal pager that lets the user drag a wide child group sideways, then snaps it by an
 * animated move, with a row of page icons that marks the current page. init must run after this
 * group is on a stage, because page count, icon layout and every snap distance come from the stage
 * width. A capture listener shares the touch-down point, the child's start position and the drag
 * offset across touchDown, touchDragged and touchUp. After each snap, and after scrollToPage, the
 * child's x position is rounded to a page index to pick the active icon.
 */
package com.galravo.actors;

import com.galravo.utils.Assets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;
import java.util.List;

public class ExtScrollPane extends Group
{
		/**
		 * The scrolled content, set by init; its x position is 0 on the first page and grows more
		 * negative on each later page.
		 */
		private Group _child = null;
		private float _touchDownX = 0;
		private float _dragDeltaX = 0;
		private float _posChildDownX = 0;
	    /**
	     * Drags longer than this, in stage units, move a full page; shorter drags of at least 30
	     * spring back.
	     */
	    private final int MAX_GAP = 100;
	    private final int GAP_PAGING_WIDTH = 10;
	    private List<ExtImage> lstPageIcon = null ;

		public void init(Group actor, float y)
	    {
		    _child = actor;
		    // One page per stage width, rounded: a child 1440 wide on a 480 stage gives 3 pages
		    // and icons.
		    int count = Math.round(_child.getWidth()/ getStage().getWidth());
		    lstPageIcon = new ArrayList<ExtImage>(count);

		    ExtImage image = null ;
		    // Centres the icon row: three icons 20 wide with 10 gaps span 80, so on a 480 stage
		    // the row starts at (480 - 80) / 2 = 200.
		    float x =  (getStage().getWidth() - ((Assets.atAll.findRegion("page_inactive").getRegionWidth() * count) + (count-1) * GAP_PAGING_WIDTH))/2;
		    for (int i = 0; i < count; i++)
		    {
		    	if (i == 0)
		    		image = new ExtImage(Assets.atAll.findRegion("page_active"));
			    else
			    	image = new ExtImage(Assets.atAll.findRegion("page_inactive"));

			    image.setPosition( x + i * (image.getWidth() + GAP_PAGING_WIDTH), y);
			    addActor(image);
			    lstPageIcon.add(image);
		    }

		    // Added after the icons, so the child is drawn over them.
		    addActor(actor);
		    
		    setTouchable(Touchable.enabled);
		    addCaptureListener(new InputListener()
		    {
		
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					_touchDownX = x;
					_posChildDownX = _child.getX();
					
					return true;
				}
		
				
				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer)
				{
					_dragDeltaX = x - _touchDownX;
					_child.setPosition(_posChildDownX + _dragDeltaX, _child.getY());
					
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button)
				{
					// The default snap undoes the drag, so the child springs back to where the
					// touch began.
					float dis = - ExtScrollPane.this._dragDeltaX;
					boolean isScroll = false;
					
					// A drag under 30 units is not a scroll and leaves the event running for the
					// child's own listeners.
					if (Math.abs(_dragDeltaX) < (GAP_PAGING_WIDTH * 3))
						isScroll = false;
					else
					{
						isScroll = true;
						// Past the first page's left edge the child is sent back to x 0, and past
						// the last page's right edge it returns to its start.
						if (_posChildDownX + _dragDeltaX > 0)
							dis = -(_posChildDownX + _dragDeltaX);
						else if (_posChildDownX + _dragDeltaX < -(_child.getWidth() - getStage().getWidth()))
						{
							dis = - _dragDeltaX;
						}
						else if (_dragDeltaX > MAX_GAP)
						{
							// A completed page turn: a 150 drag on a 480 stage adds 330 more, so
							// the child ends exactly one stage width from its start.
							dis = getStage().getWidth() - _dragDeltaX;
						}
						else if (_dragDeltaX < -MAX_GAP)
						{
							dis = - ( getStage().getWidth() + _dragDeltaX);
						}
					}

					_child.addAction(Actions.sequence(Actions.moveBy(dis, 0, 0.3f),
							Actions.run(new Runnable()
							{
								@SuppressWarnings("unused")
								@Override
								public void run()
								{
									// The page index comes from the settled position: x -960 on a
									// 480 stage gives page 2.
									int currentPage = Math.round(Math.abs(_child.getX())/getStage().getWidth());
									for (int i = 0; i < lstPageIcon.size(); i++)
							    	{
							      if (i  == currentPage)
							      {
							        lstPageIcon.get(i).setImage(Assets.atAll.findRegion("page_active"));
							      }
							      else
							      {
							    	  lstPageIcon.get(i).setImage(Assets.atAll.findRegion("page_inactive"));
							      }
							    }
								}
							})));
					
					// Cleared so a tap without a drag does not reuse the previous gesture's
					// offset.
					_dragDeltaX = 0;

					// Stopping the event lets listeners that check it, such as LevelButton's,
					// ignore a release that ended a scroll.
					if (isScroll)
						event.stop();
					
				}
			});
	    }
	
		/**
		 * Moves by page stage widths from the current position, not to an absolute page, so it
		 * lands on that page only when the child starts on page 0.
		 */
		public void scrollToPage(int page)
	    {
	      _child.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveBy(-page * getStage().getWidth(), 0, 0.8f),
	          Actions.run(new Runnable()
	          {
	            @Override
	            public void run()
	            {
	              int currentPage = Math.round(Math.abs(_child.getX()) / getStage().getWidth());
	              for (int i = 0; i < lstPageIcon.size(); i++)
	              {
	                if (i == currentPage)
	                {
	                  lstPageIcon.get(i).setImage(Assets.atAll.findRegion("page_active"));
	                }
	                else
	                {
	                  lstPageIcon.get(i).setImage(Assets.atAll.findRegion("page_inactive"));
	                }
	              }
	            }
	          })));
	    }

}
