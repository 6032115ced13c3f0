/*
 * Shows the title image centred on screen, repainted every 50 ms, and starts the music once the
 * image loads. The first key press of any kind stops the repaint thread and replaces this screen
 * with the main menu.
 */
package quest.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quest.GameState;
import quest.MusicPlayer;
import quest.questMIDlet;
import quest.ui.DefaultCanvas;

public class SplashScreen extends DefaultCanvas
{
	private questMIDlet midlet = null;
	private Image titleImage;
	private RepaintThread repaintThread = null;
	private int frameCount = 0;

	public SplashScreen(questMIDlet midlet)
	{
		this.midlet = midlet;

		try
		{
			this.titleImage = Image.createImage("/title.png");
			MusicPlayer.getInstance().setPlaying(true);
		}
		catch (Exception e) { }

		this.repaintThread = new RepaintThread(this,50);
		this.repaintThread.start();
	}

	public void paintContent(Graphics g)
	{
		if(frameCount == -1)
			return;

		frameCount++;

		try
		{
			questMIDlet.fillScreen(g, 0);
			g.drawImage(this.titleImage, GameState.screenWidth / 2, GameState.screenHeight / 2, Graphics.HCENTER|Graphics.VCENTER);
		}
		catch (Exception e) { }
	}

	protected void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
			default:
				goToMenu();
		}
	}

	private void goToMenu()
	{
		// Setting -1 makes any paint still queued return at once, before the image is cleared.
		frameCount = -1;
		repaintThread.stop();
		repaintThread = null;
		titleImage = null;

		this.midlet.setScreen(new MenuScreen(midlet,true,true,false));
	}

}
