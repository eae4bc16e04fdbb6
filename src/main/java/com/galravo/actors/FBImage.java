/*
 * An actor that draws a profile picture for an id, showing a default region until the picture
 * loads. Each constructor starts a background thread, which uses a cached file from external or
 * local storage when one exists, or else downloads the picture over HTTP at the requested size and
 * saves it. The texture is always built inside a runnable posted to the application thread, and
 * only then replaces the region that draw uses, so draw keeps showing the default until that
 * point. A failed download closes the output stream and deletes the file it was writing.
 */
package com.galravo.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FBImage extends Actor
{

	private TextureRegion texture;
	private final String fbId; 
	
	public FBImage(String fbid, TextureRegion defaultTexture)
	{
		fbId = fbid;
		texture = defaultTexture;
		// The default size is 68 by 68, and the same size is asked of the server.
		setSize(68, 68);
		downloadTextureAsync(68,68);
	}
	
	public FBImage(String fbid, TextureRegion defaultTexture, int width , int height)
	{
		fbId = fbid;
		texture = defaultTexture;
		setSize(width, height);
		downloadTextureAsync(width,height);
	}

	private void downloadTextureAsync(final int width, final int height) {
	new Thread(new Runnable() {
		@Override
		public void run() {
			if(fbId !="" && fbId != "Guest")
				downloadTextureBytes(width, height);
		}
	}).start();
	}

	private void downloadTextureBytes(final int width,final int height)
	{
		// Cached pictures are keyed by id, so each id is fetched once as long as its file stays on
		// disk.
		String path  ="CookieStarLiteCache/facebook/fb"+fbId+".jpg";
		
		FileHandle file = Gdx.files.external(path);
		
		if(file.exists() == false)
		{
			file = Gdx.files.local("fb"+fbId+".jpg");
		}
		
		if(file.exists() == true)
		{
			final FileHandle usedFile = file; 
			// Textures need the GL context, so the file is loaded on the render thread rather than
			// this worker thread.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run()
				{
					try{
						if(usedFile.exists() == true)
						{
							Texture t = new Texture(usedFile);
							t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
							texture =  new TextureRegion(t);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		else
		{
		
		HttpURLConnection con = null;
		BufferedOutputStream bos = null;
		try {
			
			// The requested width and height match the actor size, so the server returns an image
			// at roughly the drawn resolution.
			con = (HttpURLConnection) new URL("https://graph.facebook.com/"+fbId+"/picture?width="+width+"&height="+height).openConnection();
			con.setDoInput(true);
			con.setDoOutput(false);
			con.setUseCaches(true);
			con.connect();
			
			InputStream is = con.getInputStream();
			
			// The save target follows the lookup order, preferring external storage when it is
			// present.
			if(Gdx.files.isExternalStorageAvailable())
			{
				file = Gdx.files.external(path);
			}
			else
				file = Gdx.files.local("fb"+fbId+".jpg");
	
			bos = new BufferedOutputStream(file.write(false));
			BufferedInputStream bis = new BufferedInputStream(is);
			byte data[] = new byte[16*1024];
			int numBytes = 0;
			// Copies in 16 KB chunks until read returns end of stream.
			while( ( numBytes = bis.read(data) ) > 0 )
				bos.write(data, 0, numBytes);
			bos.flush();
			bos.close();
			bis.close();
			
			final FileHandle usedFile = file;
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run()
				{
					try{
						if(usedFile.exists() == true)
						{
							Texture t = new Texture(usedFile);
							t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
							texture =  new TextureRegion(t);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (Exception e1) {
			e1.printStackTrace();
			// A download cut short leaves no partial picture for later loads to find.
			StreamUtils.closeQuietly(bos);
			file.delete();
		} finally {
			if (con != null)
				con.disconnect();
		}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		// Uses the smaller of the actor's alpha and the parent's alpha, rather than their product.
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a > parentAlpha ? parentAlpha : getColor().a);
		// Rotates about the centre, at a fixed scale of 1, so the actor's own scale is not
		// applied.
		batch.draw(texture, getX(), getY(), getWidth()/2 , getHeight()/2 , getWidth(), getHeight(), 1,1 , getRotation());
	}

}
