/*
 * Repaints a canvas at a steady pace on its own thread. Each loop repaints the whole screen, waits
 * for that paint to finish, then sleeps for whatever remains of frameDelay milliseconds. start
 * launches the loop, and stop ends it by clearing the thread field.
 */
package quest.screen;

import javax.microedition.lcdui.Canvas;

import quest.GameState;

public class RepaintThread implements Runnable {

	private volatile Thread thread = null;
	private final Canvas canvas;
	public static int frameDelay;

	public RepaintThread(Canvas canvas, int frameDelay)
	{
		this.frameDelay = frameDelay;
		this.canvas = canvas;
	}

	public void setFrameDelay(int frameDelay)
	{
		this.frameDelay = frameDelay;
	}

	public synchronized void start()
	{
		this.thread = new Thread(this);
		this.thread.start();
	}

	public synchronized void stop()
	{
		this.thread = null;
	}

	public void run()
	{
		Thread currentThread = Thread.currentThread();
		try
		{
			// The loop ends at this check once stop or a later start has replaced the field.
			while (currentThread == this.thread)
			{
				long startTime = System.currentTimeMillis();

				repaintCanvas(this.canvas);

				long elapsed = System.currentTimeMillis() - startTime;

				if (elapsed < this.frameDelay)
					synchronized(this)
					{
						this.wait(this.frameDelay - elapsed);
					}
			}
		} catch (InterruptedException e) { }
	}

	public static void repaintCanvas(Canvas canvas) {
		canvas.repaint(0,0,GameState.screenWidth,GameState.screenHeight);
		canvas.serviceRepaints();
	}

}
